/*
 * Hands an error event's response direction back, keyed by event sequence number.
 */
package com.zebra.jpos.service.scale;

interface ReceiveAsyncErrorResponse {
    void receiveAsyncErrorResponse(long parentEventSequenceId, int direction);
}
