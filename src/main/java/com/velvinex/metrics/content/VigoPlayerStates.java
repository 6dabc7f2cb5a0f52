/*
 * Player playback states, each with a fixed number from 1 to 4 that sessions store and compare in
 * place of the enum itself.
 */
package com.velvinex.metrics.content;

public enum VigoPlayerStates {
    STATE_IDLE(1),
    STATE_BUFFERING(2),
    STATE_READY(3),
    STATE_ENDED(4);

    private final int number;

    VigoPlayerStates(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
