package com.zebra.jpos.service.scale;

/**
 * One weight reading and its status as a UPOS status update code (SCAL_SUE_*).
 */
public class ScaleWeight {
    private final int status;
    private final int weight;

    /**
     * Both values are kept exactly as passed; the object never changes after construction.
     */
    public ScaleWeight(int status, int weight) {
        this.status = status;
        this.weight = weight;
    }

    public int getStatus() {
        return status;
    }

    public int getWeight() {
        return weight;
    }
}
