package com.pelvavex.umatechnolog.whatscan.whatsweb.files;

/** The sticky event the cleaner screens drop from the bus when they stop. */
public class StickyClearEvent {
}
