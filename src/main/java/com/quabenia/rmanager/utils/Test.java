package com.quabenia.rmanager.utils;

public class Test {

    /**
     * Rounds to a step of 0.05 from a base of the total cut to tenths. Example: 31.59 gives base
     * 31.5; it is not below 31.525 or 31.575, so it rounds up to 31.6.
     */
    public static float changeTotal(float total) {
        float base = (float) Math.floor(total * 10) / 10;
        float lowerCut = base + 0.025f;
        float upperCut = base + 0.075f;
        if (total < lowerCut) {
            total = (float) Math.floor(total * 10);
        } else if (total > lowerCut && total < upperCut) {
            total = base + 0.05f;
            return total;
        } else {
            total = (float) Math.ceil(total * 10);
        }
        return total / 10;
    }

    public static void main(String[] args) {

        System.out.println("29.07f----->" + Test.changeTotal(31.59f));

    }
}
