/*
 * Holds one kerning entry parsed by FontLoader: two character ids and the integer amount from the
 * same line.
 */
package com.fs.graphics.font;

public class Kerning {

    /**
     * First and second are character ids, comparable with Glyph id values.
     */
    private int first;

    private int second;

    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

}
