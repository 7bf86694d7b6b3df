package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * Type of the activity's autoPlayTask field, which nothing sets or reads.
 */
final class AutoPlayTask {
}
