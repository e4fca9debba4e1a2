/*
 * Holds an ordered array of stack frames and can cut it to a leading prefix, resolve each frame
 * against a Snapshot, or render it as text with one tab-indented "at" line per frame.
 */
package com.chen.hat.model;

public class StackTrace {

    private final StackFrame[] frames;

    public StackTrace(StackFrame[] frames) {
        this.frames = frames;
    }

    /**
     * Copies the first depth frames into a new trace; with 5 frames and depth 3, frames 0 to 2 are
     * kept, while a depth of 5 or more returns this same object.
     */
    public StackTrace traceForDepth(int depth) {
        if (depth < frames.length) {
            StackFrame[] f = new StackFrame[depth];
            System.arraycopy(frames, 0, f, 0, depth);
            return new StackTrace(f);
        }
        return this;
    }

    public void resolve(Snapshot snapshot) {
        for (int i = 0; i < frames.length; ++i) {
            frames[i].resolve(snapshot);
        }
    }

    public StackFrame[] getFrames() {
        return frames;
    }

    public String getTraceString() {
        if (frames != null) {
            StringBuilder sb = new StringBuilder(1024);
            for (int i = 0; i < frames.length; ++i) {
                frames[i].toString(sb.append("\tat ")).append("\n");
            }
            return sb.toString();
        }
        return "null";
    }
}
