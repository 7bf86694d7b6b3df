package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Life cycle of a background store or expander task. CANCELLED may be set from another thread.
 */
public enum TaskState {
    PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}
