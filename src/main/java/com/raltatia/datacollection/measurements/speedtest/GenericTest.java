package com.raltatia.datacollection.measurements.speedtest;

public class GenericTest {

    public enum TestType {
        DOWNLOAD, UPLOAD, LATENCY
    }
}
