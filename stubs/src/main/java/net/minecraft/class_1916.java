package net.minecraft;

/** Stand-in for Minecraft's village/TradeOfferList. */
public class class_1916 extends java.util.ArrayList<class_1914> {
}
