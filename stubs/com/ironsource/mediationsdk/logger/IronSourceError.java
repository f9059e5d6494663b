package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ad SDK's error, handed to the listener when a show fails.
 */
public class IronSourceError {
}
