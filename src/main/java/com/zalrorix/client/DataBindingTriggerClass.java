package com.zalrorix.client;

/**
 * Empty marker class for the data binding library.
 */
public class DataBindingTriggerClass {
}
