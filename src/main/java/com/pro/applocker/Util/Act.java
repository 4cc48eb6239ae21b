/*
 * Defines four direction constants, each moving from one side to the opposite side.
 */
package com.pro.applocker.Util;

public enum Act {
	RIGHT_TO_LEFT, LEFT_TO_RIGHT, BOTTOM_TO_TOP, TOP_TO_BOTTOM
}
