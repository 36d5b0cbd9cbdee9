package org.torvodor.speedtest;

/**
 * The app identifier ("SS_id" meta-data) under the name the newer classes use; the lookup is
 * Identifyer's.
 */
public class Identifier extends Identifyer {
}
