/*
 * Keeps per-layer lists of renderables keyed by enum constant and draws them layer by layer. add
 * files a renderable under each layer its getActiveLayers returns, and remove scans every layer.
 * Lists are created on first use by getList. Rendering walks the layers in declaration order and
 * calls each renderable once for each layer it sits in, passing that layer and the caller's
 * profile.
 */
package com.fs.graphics;

import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayeredRenderer<T extends Enum<T>, V> implements DoNotObfuscate
{	
	private Map<T, List<LayeredRenderable<T,V>>> layers = new HashMap<T, List<LayeredRenderable<T,V>>>();
	private Class<T> layerEnumClass;

	public LayeredRenderer(Class<T> layerEnumClass)
	{
		this.layerEnumClass = layerEnumClass;
	}
	
	/**
	 * EnumSet iterates in ordinal order, so layers draw in declaration order and, within a layer,
	 * in insertion order. A renderable on layers A and C is called twice, first with A and then
	 * with C.
	 */
	public void render(V renderProfile) 
	{
		for(T l : EnumSet.allOf(layerEnumClass))
		{
			for(LayeredRenderable<T, V> r : getList(l))
			{
				r.render(l, renderProfile);
			}
		}
	}
	
	/**
	 * A null varargs array excludes nothing. For layers A, B, C, excluding B renders A, then C.
	 */
	public void renderExcluding(V renderProfile, T ... layers)
	{
		EnumSet<T> allLayers = EnumSet.allOf(layerEnumClass);
		Set<T> exclude = new LinkedHashSet<T>(); 
		
		if(layers != null) exclude.addAll(Arrays.asList(layers));
		
		for(T l : allLayers)
		{
			if(exclude.contains(l)) continue;
			
			for(LayeredRenderable<T, V> r : getList(l))
			{
				r.render(l, renderProfile);
			}
		}
	}
	
	public void renderOnly(V renderProfile, T layer)
	{
		for(LayeredRenderable<T, V> r : getList(layer))
		{
			r.render(layer, renderProfile);
		}
	}
	
	/**
	 * Adding the same renderable twice lists it twice per layer, so it renders twice, and one
	 * remove call drops only its first occurrence in each list.
	 */
	public void add(LayeredRenderable<T, V> renderable)
	{
		if(renderable.getActiveLayers() == null) return;	// Nothing to add without active layers
		
		for(T l : renderable.getActiveLayers())
		{
			getList(l).add(renderable);
		}
	}
	
	public void remove(LayeredRenderable<T, V> renderable)
	{
		for(T l : EnumSet.allOf(layerEnumClass))
		{
			getList(l).remove(renderable);
		}
	}
	
	/**
	 * Call this after getActiveLayers changes, so layers the renderable left no longer hold it.
	 */
	public void recompile(LayeredRenderable<T, V> renderable)
	{
		remove(renderable);
		add(renderable);
	}
	
	public void clearLayer(T layer)
	{
		getList(layer).clear();
	}
	
	public void clearAll()
	{
		for(T l : EnumSet.allOf(layerEnumClass))
		{
			clearLayer(l);
		}
	}
	
	/**
	 * The new list is stored in the map, so adds made through the returned reference persist.
	 */
	private List<LayeredRenderable<T, V>> getList(T layer)
	{
		List<LayeredRenderable<T, V>> list = layers.get(layer);
		
		if(list == null) 
		{
			list = new ArrayList<LayeredRenderable<T, V>>();
			layers.put(layer, list);
		}
		
		return list;
	}
	
	private enum TestLayer 
	{
		A, B, C
	}
	
	/**
	 * A renderable whose getActiveLayers returns null is skipped by add and ends up in no layer.
	 */
	private static void addTestRenderable()
	{
		LayeredRenderer<TestLayer,TestLayer> renderer = new LayeredRenderer<TestLayer, TestLayer>(TestLayer.class);
	
		renderer.add(new LayeredRenderable<TestLayer, TestLayer>()
				{

					@Override
					public void render(TestLayer layer, TestLayer renderProfile) 
					{
					}

					@Override
					public EnumSet<TestLayer> getActiveLayers() 
					{
						return null;
					}
				
				});
		
	}
	
}
