package com.chen.media;

/** A capability of a <code>Controllable</code>. */
public interface Control { }
