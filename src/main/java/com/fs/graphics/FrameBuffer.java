package com.fs.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GLContext;

/**
 * Render Sprites to a backing FBO for use with later operations on the image
 *
 */
public class FrameBuffer {
	/** The sprite used to represent this FBO */
	private Sprite sprite = null;
	/** True if FBOs are supported on this hardware */
	private boolean fboSupported = false;
	/** True if we're currently rendering to the texture */
	private boolean rendering = false;
	/** The texture that recieves the resulting rendering */
	private Texture colorTexture = null;
	/** The texture from the previous rendering of this framebuffer */
	private Texture oldTexture = null;
	/** The logger for this FB */
	private Logger logger = Logger.getLogger(getClass());
	/** True if we're rendering to an FBO currently */
	public static boolean active = false;
	/** The ID of the GL framebuffer object in use */
	private int fbo = 0;
    /** True if mipmaps should be generated for the rendered texture */
    private boolean mipmap = false;
    /** Render buffer for depth data */
    private int depthRenderbuffer = 0;
    /** Render buffer for the stencil data */
    private int stencilRenderbuffer = 0;

	/**
	 * Create a new FBO if the hardware supports it
	 */
	public FrameBuffer() {
		// Read from the current GL context, so a context must be current when this constructor
		// runs.
		fboSupported = GLContext.getCapabilities().GL_EXT_framebuffer_object;
		
		// create FBO object id
        if (fboSupported)
        {
            // LWJGL needs a direct, native-order buffer for GL to write the generated id into.
            IntBuffer ib = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        	EXTFramebufferObject.glGenFramebuffersEXT(ib);
        	fbo = ib.get();
            // GL never hands out 0 for a generated framebuffer, so 0 means allocation failed.
            // begin() then returns false.
            if (fbo == 0)
            {
                logger.info("Error allocating FBO");
                fboSupported = false;
            }
        }
	}
	
    /**
     * Verify if current hardware supports FBOs
     * @return True if they're supported
     */
    public static boolean isFboSupported()
    {
        // Checks only the capability and allocates nothing. An instance can still report no
        // support if its id allocation failed.
        return GLContext.getCapabilities().GL_EXT_framebuffer_object;
    }
	
    /**
     * Starts rendering on a buffer image
     *
     * @param x The X offset to start rendering at
     * @param y The Y offset to start rendering at
     * @param width The width of the final image (actual texture size is rounded up to a power of 2)
     * @param height The height of the final image (actual texture size is rounded up to a power of 2)
     * @param mipmap Whether or not mipmaps should be created
     * @return True if able to render
     */
    public boolean begin(int x, int y, int width, int height, boolean mipmap) {
        // Set before the support check, so it stays true even when begin() returns false. end()
        // clears it.
        active = true;
        this.mipmap = mipmap;
        // The texture is padded to powers of two: 300 by 200 becomes 512 by 256. The image size
        // stays 300 by 200.
        int actualWidth = nextPowerOfTwo(width);
        int actualHeight = nextPowerOfTwo(height);
        
        IntBuffer tmpBuffer = BufferUtils.createByteBuffer(16 * 4).asIntBuffer();
        GL11.glGetInteger(GL11.GL_MAX_VIEWPORT_DIMS, tmpBuffer);

        if (fboSupported) 
        {
            // Create a texture to bind the FBO to
            IntBuffer ib = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
            // Each begin() creates a new texture name. end() hands it to a new Sprite.
            GL11.glGenTextures(ib);
            int textureId = ib.get(0);
            colorTexture = new Texture(GL11.GL_TEXTURE_2D, textureId);
            colorTexture.setTextureWidth(actualWidth);
            colorTexture.setTextureHeight(actualHeight);
            colorTexture.setImageWidth(width);
            colorTexture.setImageHeight(height);
            colorTexture.bind();
            
            // Set the texture filters
            if (mipmap) 
            {
                // The mipmap filter samples levels that end() builds with glGenerateMipmapEXT once
                // drawing is finished.
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
            }
            else
            {
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_GENERATE_MIPMAP, GL11.GL_FALSE);
            }

            // Create the color information
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, actualWidth, actualHeight, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (IntBuffer)null);

            // Bind FBO
            EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, fbo);

            // Associate texture with FBO
            EXTFramebufferObject.glFramebufferTexture2DEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, 
                                                        EXTFramebufferObject.GL_COLOR_ATTACHMENT0_EXT,
                                                        GL11.GL_TEXTURE_2D, textureId, 0);

            // Check FBO status
            try 
            {
                // Throws for any status other than complete. It is caught here so begin() reports
                // false instead of throwing.
                checkStatus(fbo);
            }
            catch(RuntimeException e)
            {
                // If the FBO is incomplete, unbind it and report failure
                EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, 0);
                // Keeps end() from popping viewport and projection state that was never pushed on
                // this path.
                rendering = false;
                logger.info(e,e);
                return false;
            }
            
            // If the fbo is supported, begin rendering to it
            rendering = true;
            // The viewport is pushed before the projection. end() pops the projection first,
            // because the attribute stack is last in, first out.
            GL11.glPushAttrib(GL11.GL_VIEWPORT_BIT);
            GL11.glViewport(0, 0, actualWidth, actualHeight);
            // The projection covers the padded size, with x and y as the origin, and z runs from
            // -1000 to 1000.
            FrameBuffer.pushOrthoProjection(x, y, actualWidth, actualHeight, 1000);
            
            // Disable the scissor - it's not required for the FBO which is as big as the texture is
            // If it's not disabled, it mis-renders the contents (if the FBO is smaller than the screen) 
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            
            // Enable rendering to the alpha channel
            GL11.glColorMask(true, true, true, true);

            // Clear the fbo with opaque black
            GL11.glClearColor(0, 0, 0, 1);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        
            // return that we successfully started the FBO
            return true;
        }

        // return that we weren't able to start the FBO
        return false;
    }

    /**
     * End rendering to the buffered image
     */
    public void end() 
    {
        // Turns destination alpha writes back off, matching the mask set when the display is
        // created.
        active = false;
        GL11.glColorMask(true, true, true, false);
 
        // Pops only what a successful begin() pushed.
        if (rendering)
        {
			FrameBuffer.popOrthoProjection();
            GL11.glPopAttrib();
            rendering = false;
        }
        
        // Unbind texture and framebuffer
        if (fboSupported && fbo != 0) 
        {
            // The texture is detached before the framebuffer is unbound, so the FBO no longer
            // refers to it.
            EXTFramebufferObject.glFramebufferTexture2DEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, 
                    EXTFramebufferObject.GL_COLOR_ATTACHMENT0_EXT, GL11.GL_TEXTURE_2D, 0, 0);
            EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, 0);

            // generate the mip maps
            if(mipmap && colorTexture != null) 
            {
                // bind the texture and genereate the Mipmap levels
                Texture.bindTexture(GL11.GL_TEXTURE_2D, colorTexture.getTextureId());
                EXTFramebufferObject.glGenerateMipmapEXT(GL11.GL_TEXTURE_2D);
                // Unbinds the texture again so later texture state is not applied to the rendered
                // image.
                Texture.bindTexture(GL11.GL_TEXTURE_2D, 0);
            }
            
            // If there was a previous texture, delete it. Otherwise there will be a GL leak
            if(oldTexture != null && colorTexture != null) {
                GL11.glDeleteTextures(oldTexture.getTextureId());
            }
            
            // Renderbuffer ids of 0 are skipped, so this does nothing when none were created.
            deleteRenderbuffers();
            
            // Set the sprite to use the newly rendered texture
            if (colorTexture != null) {
            	// The sprite now holds the texture. Nulling colorTexture keeps a second end()
            	// without begin() from wrapping it again. If FBOs are unsupported, the previous
            	// sprite is kept.
            	sprite = new Sprite(colorTexture);
            	oldTexture = colorTexture;
            	colorTexture = null;
            }
        }
    }

    /**
     * Does nothing; framebuffers must be deleted explicitly
     */
    @Override
    protected void finalize() throws Throwable 
    {
    }

    /**
     * Delete this framebuffer
     */
    public void deleteFramebuffer() 
    {
        // Must be called explicitly, because finalize() releases nothing. Resetting fbo to 0 makes
        // repeated calls do nothing and makes end() skip its FBO work.
        if (fbo != 0) 
        {
            // put() advances the position, so rewind() is needed for GL to read the id from index
            // 0.
            IntBuffer ib = BufferUtils.createByteBuffer(4).asIntBuffer();
            ib.put(fbo);
            ib.rewind();
            EXTFramebufferObject.glDeleteFramebuffersEXT(ib);
            fbo = 0;
        }
    }
    
    /**
     * Deletes the depth and stencil renderbuffers
     */
    private void deleteRenderbuffers() {
        if (depthRenderbuffer != 0) 
        {
            // Same put-then-rewind pattern as deleteFramebuffer.
            IntBuffer ib = BufferUtils.createByteBuffer(4).asIntBuffer();
            ib.put(depthRenderbuffer);
            ib.rewind();
            EXTFramebufferObject.glDeleteRenderbuffersEXT(ib);
            depthRenderbuffer = 0;
        }

        if (stencilRenderbuffer != 0) 
        {
            IntBuffer ib = BufferUtils.createByteBuffer(4).asIntBuffer();
            ib.put(stencilRenderbuffer);
            ib.rewind();
            EXTFramebufferObject.glDeleteRenderbuffersEXT(ib);
            stencilRenderbuffer = 0;
        }
    }

    /**
     * Check the status of the framebuffer render. This throws exceptions if the framebuffer isn't able to be rendered to
     * @param framebuffer Which framebuffer id to check
     */
    private void checkStatus(int framebuffer) 
    {
        // check FBO status
        int FBOstatus = EXTFramebufferObject.glCheckFramebufferStatusEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT);
        // GL checks whichever framebuffer is currently bound, so call this while the FBO is bound.
        // The id argument is used only in the messages.
        switch(FBOstatus) 
        {
            case EXTFramebufferObject.GL_FRAMEBUFFER_COMPLETE_EXT:
                break;
            case EXTFramebufferObject.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT:
                throw new RuntimeException("FrameBuffer: " + framebuffer
                                    + ", has caused a GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT exception");
            case EXTFramebufferObject.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT:
                throw new RuntimeException("FrameBuffer: " + framebuffer
                                    + ", has caused a GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT exception");
            case EXTFramebufferObject.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT:
                throw new RuntimeException("FrameBuffer: " + framebuffer
                                    + ", has caused a GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT exception");
            case EXTFramebufferObject.GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT:
                throw new RuntimeException("FrameBuffer: " + framebuffer
                                    + ", has caused a GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT exception");
            case EXTFramebufferObject.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT:
                throw new RuntimeException("FrameBuffer: " + framebuffer
                                    + ", has caused a GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT exception");
            case EXTFramebufferObject.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT:
                throw new RuntimeException("FrameBuffer: " + framebuffer
                                    + ", has caused a GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT exception");
            default:
                // Any other status, including 0 from a GL error, is treated as a failure.
                throw new RuntimeException("Unexpected reply from glCheckFramebufferStatusEXT: " + FBOstatus);
        }
    }
    
	/**
	 * Get the sprite used to represent this framebuffer
	 * @return The sprite provided with the texture generated by this framebuffer
	 */
	public Sprite getSprite() {
		return sprite;
	}
	
	/**
	 * Find the next power of two (used to calculate resolutions)
	 * @param input Input value in question
	 * @return The smallest power of 2 (at least 2) not below the input
	 */
	static int nextPowerOfTwo(int input) {
		// Starting at 2 means 0, 1 and negative inputs all give 2. For example 2 gives 2, 3 gives
		// 4, and 513 gives 1024.
		int value = 2;
		while(value < input) {
			value *= 2;
		}
		
		return value;
	}	
    
    /**
     * Pushes the current attributes and matrices, and replaces them with the identity matrix and
     * an orthographic projection covering the given offset and size. Blending, depth testing
     * and lighting are disabled.
     */
    public static void pushOrthoProjection(int xOffset, int yOffset, int virtualWidth, int virtualHeight,
            int depth)
    {
		// Saving the enable and color state lets popOrthoProjection restore the blend, depth and
		// lighting settings turned off below.
		GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		// Pushes whatever matrix mode is current. popOrthoProjection pops the modelview matrix
		// first, so call this with GL_MODELVIEW current or the stacks go out of balance.
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// For offset 0,0 and size 512 by 256, x runs from 0 to 512 and y from 0 to 256, with y
		// growing upward.
		GL11.glOrtho(xOffset, virtualWidth + xOffset, yOffset, virtualHeight + yOffset,
				-depth, depth);
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_LIGHTING);		
		GL11.glMatrixMode(GL11.GL_MODELVIEW);        
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glTranslatef(0.01f, 0.01f, 0.0f);			
    }

    /**
     * Pops the projection matrix that was pushed by the previous call to pushOrthoProjection.
     */
    public static void popOrthoProjection()
    {	
		// Each push must be matched by exactly one pop, in reverse order of pushOrthoProjection.
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
		GL11.glPopAttrib();
    }
}
