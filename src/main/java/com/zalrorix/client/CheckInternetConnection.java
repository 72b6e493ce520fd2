package com.zalrorix.client;

/**
 * Network check helper. MainActivity only declares a field of this type.
 */
public class CheckInternetConnection {
}
