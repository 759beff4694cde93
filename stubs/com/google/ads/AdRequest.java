/*
 * Stand-in for the ad service's request; the stand-in view loads no ad with it.
 */
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
