/*
 * Keeps one Baidu map marker and one cached icon per integer id. Each icon is drawn by asking a
 * MarkerViewProvider for a view and rendering it to a bitmap through MarkerViewRenderer. addMarker
 * renders an id's icon only when none is cached, then adds the overlay with the id as its z-index,
 * so higher ids draw above lower ones. The helper classes add markers, read positions back for
 * info windows, and call createCurrentIcon, which asks for id -5 and is never cached. release
 * empties all state, frees the renderer and clears the map.
 */
package com.torlera.android.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class MarkerOverlayManager {

    /**
     * markers and icons share the same ids. A cached icon survives a repeated addMarker for that
     * id and is dropped only by clearMarkers or release.
     */
    private SparseArray<Marker> markers = new SparseArray<>();
    private SparseArray<BitmapDescriptor> icons = new SparseArray<>();
    private SparseArray<BitmapDescriptor> altIcons = new SparseArray<>();
    private SparseArray<Marker> altMarkers = new SparseArray<>();

    private BaiduMap map;
    private MarkerViewRenderer renderer;
    private MarkerViewProvider viewProvider;
    /**
     * This grows on every addMarker call, repeats included, so it counts calls rather than
     * distinct markers.
     */
    private int markerCount;

    public MarkerOverlayManager(Context context, BaiduMap baiduMap, MarkerViewProvider provider){
        map = baiduMap;
        viewProvider = provider;
        renderer = new MarkerViewRenderer(context);
    }

    /**
     * The provider's view is placed in the renderer's frame first, so the bitmap reflects whatever
     * the provider set up for this id.
     */
    private Bitmap createIconBitmap(int id) {
        renderer.setContent(viewProvider.getView(id));
        return renderer.render();
    }

    public LatLng getMarkerPosition(int id) {
        // A marker must exist for id: SparseArray.get returns null for an unknown key, and the
        // call then throws.
        return markers.get(id).getPosition();
    }

    public void clearMarkers() {
        // Only the stored references are emptied. Overlays on the map itself are cleared by
        // release through map.clear().
        markers.clear();
        icons.clear();
    }

    public void setMarkerAlpha(int id, boolean isSimple) {
        // Looks the marker up by id directly, so sparse ids such as 3 and 10 are both handled.
        if (markers != null && markers.get(id) != null) {
            // Alpha 1 makes the marker fully visible and 0 makes it fully transparent.
            markers.get(id).setAlpha(isSimple ? 1f : 0f);
        }
    }
    public void addMarker(LatLng position, int id) {

        markerCount++;
        // First time this id is seen: reuse a cached icon if present, otherwise render one.
        if (markers.get(id) == null) {
            BitmapDescriptor icon = icons.get(id);
            if (icon == null) {
                // Caching means adding id 3 twice renders its icon once. The second marker reuses
                // the bitmap even if the provider's data changed.
                icon = BitmapDescriptorFactory.fromBitmap(createIconBitmap(id));
                icons.put(id, icon);
            }

            OverlayOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .icon(icon)
                    .zIndex(id);
            // addOverlay returns an Overlay; MarkerOptions yields a Marker, so the cast holds.
            Marker marker = (Marker) map.addOverlay(markerOptions);
            markers.put(id, marker);

        } else {
            // Same icon lookup as the first-time branch, so a repeated id never re-renders a
            // cached icon.
            BitmapDescriptor icon = icons.get(id);
            if (icon == null) {
                icon = BitmapDescriptorFactory.fromBitmap(createIconBitmap(id));
                icons.put(id, icon);
            }

            OverlayOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .icon(icon)
                    .zIndex(id);
            // For an id seen before, the previous marker is removed and the new overlay is stored
            // in its place, so position lookups and alpha changes affect the current marker.
            markers.get(id).remove();
            markers.put(id, (Marker) map.addOverlay(markerOptions));


        }
    }

    public BitmapDescriptor createCurrentIcon() {
        // The -5 icon is rendered fresh on each call and not stored, so it always shows the
        // provider's current selection.
        renderer.setContent(viewProvider.getView(-5));
        return BitmapDescriptorFactory.fromBitmap(renderer.render());
    }

    public void release() {
        markers.clear();
        icons.clear();
        renderer.release();
        // map is nulled after clearing, so a second release skips map.clear(). The renderer is
        // released on every call.
        if(map != null){
            map.clear();
            map = null;
        }
        altIcons.clear();
        altMarkers.clear();
    }
}
