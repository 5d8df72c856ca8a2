package com.mirinor.bridge.defihome;

public final class R {
    private R() { }
}
