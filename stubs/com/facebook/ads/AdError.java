// Stand-in for the Facebook Audience Network ad SDK: no ad network is reached here, so no ad loads.
package com.facebook.ads;

/**
 * Empty here, without the SDK's error code and message getters.
 */
public class AdError {
}
