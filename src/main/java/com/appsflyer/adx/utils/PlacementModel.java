/*
 * Plain holder for one placement's name, type, numeric id and list of placement strings, filled
 * through setters. Only the type and placementId can be read back.
 */
package com.appsflyer.adx.utils;

import java.util.List;

/**
 * One placement entry of the ad configuration, as Parser reads it.
 */
public class PlacementModel {
    private String name;
    private String type;
    /**
     * Stays 0 until setPlacementId is called.
     */
    private int placementId;
    private List<String> placement;

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlacementId() {
        return placementId;
    }

    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }

    public void setPlacement(List<String> placement) {
        this.placement = placement;
    }
}
