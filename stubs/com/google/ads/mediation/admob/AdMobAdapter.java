package com.google.ads.mediation.admob;

/** Stand-in for the ads SDK: only names the adapter that network extras are meant for. */
public class AdMobAdapter {
}
