/*
 * Keeps a single shared VehicleEntity. The synchronized getter creates it on first use, and
 * clearVehicleEntity drops it so the next call builds a new one.
 */
package com.torlera.android.common.utils;

import com.torlera.android.tourist.model.entity.release.VehicleEntity;

public class VehicleHolder {

    private static VehicleEntity vehicleEntity;

    public static synchronized VehicleEntity getVehicleEntity() {
        if (vehicleEntity == null) {
            vehicleEntity = new VehicleEntity();
        }
        return vehicleEntity;
    }

    public static void clearVehicleEntity() {
        vehicleEntity = null;
    }

}
