/*
 * Moves one AMap marker along a path in fixed-time frames. The setters first turn input points
 * into mSportNodes, evenly spaced positions each carrying a rotation, and startSmoothMove then
 * posts this Runnable to a main-thread Handler that shows one node every TIME_INTERVAL ms until
 * the list runs out. While moving it can grow a trace polyline, redraw a two-point follow line
 * from a fixed point to the marker, and tell stepListener when each input point is reached.
 * mCurrentIndex is the single cursor into the node list; run advances it and the setters reset or
 * reposition it.
 */
package com.velrotor.amapuni.map.overlay.marker;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class AMapMoveMarker implements Runnable {
    // 移动的距离默认值。
    private double mDistance = 2 * 0.000025;
    private static final int TIME_INTERVAL = 32;
    private Marker mMarker = null;

    private List<GDSportNode> mSportNodes = null;
    private Polyline mPolyline = null;
    private List<LatLng> mPolylinePoints = null;
    private Polyline mFollowPolyline = null;
    private LatLng mFollowPoint = null;
    private Handler mHandler = null;

    /**
     * Next node run will show; equals mSportNodes.size() once the move has finished.
     */
    private int mCurrentIndex = 0;
    public boolean enableRotate = true;
    public OnStepListener stepListener = null;

    public AMapMoveMarker(Marker marker) {
        mMarker = marker;
        mSportNodes = new ArrayList<GDSportNode>();
        mPolylinePoints = new ArrayList<LatLng>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setPolyline(Polyline polyline) {
        mPolyline = polyline;
    }

    public void setFollowPolyline(Polyline followPolyline) {
        mFollowPolyline = followPolyline;
    }

    /**
     * Redraws the follow line at once against the marker's current position, so it shows before
     * any move; setFollowPolyline must come first.
     */
    public void setFollowPoint(LatLng point) {
        mFollowPoint = point;
        if (mFollowPolyline != null && mFollowPoint != null && mMarker != null) {
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(mFollowPoint);
            points.add(mMarker.getPosition());
            mFollowPolyline.setPoints(points);
        }
    }

    /**
     * Moves from wherever the marker is now to point; unlike setPoints it leaves mPolylinePoints
     * alone, so a trace keeps growing across successive calls. A null point changes nothing.
     */
    public void setPoint(LatLng point, int duration) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (mMarker != null && point != null) {
            points.add(mMarker.getPosition());
            points.add(point);
        }
        if (points.size() >= 2) {
            stopMove();
            mSportNodes.clear();
            mCurrentIndex = 0;

            calculateMovePoints(points, duration);
        }
    }

    public void setPoints(List<LatLng> points, int duration) {
        stopMove();
        mSportNodes.clear();
        mPolylinePoints.clear();
        mCurrentIndex = 0;

        if (points != null && points.size() >= 2) {
            calculateMovePoints(points, duration);
        }
    }

    public void setPathPoints(List<LatLng> points, int step) {
        stopMove();
        mSportNodes.clear();
        mPolylinePoints.clear();
        mCurrentIndex = 0;

        if (points != null && points.size() >= 2) {
            if (step > 0) {
                // step is in millionths of a degree: step 50 gives 0.00005, the same as the
                // default.
                mDistance = step / 1000000.f;
            }
            calculateMovePoints(points, -1);
        }
    }

    public void startSmoothMove() {
        // Removing any queued run first keeps two frame chains from running at once; the move
        // resumes from mCurrentIndex, so after a finished move this does nothing until new points
        // are set.
        stopMove();

        mHandler.post(this);
    }

    public void stopMove() {
        mHandler.removeCallbacks(this);
    }

    public void setMoveProgress(int progress) {
        if (mSportNodes.size() > 1) {
            // Clamped to 0..100 and truncated: with 11 nodes, progress 55 gives 0.55 * 10 = 5.5,
            // so index 5.
            mCurrentIndex = (int) (Math.max(Math.min(progress, 100), 0) / 100.f * (mSportNodes.size() - 1));
        } else {
            mCurrentIndex = 0;
        }

        mPolylinePoints.clear();
        // The trace gets only the nodes before the cursor, since the next run adds the current
        // one; the marker itself stays put until run shows that node.
        for (int i = 0; i < mCurrentIndex; i++) {
            mPolylinePoints.add(mSportNodes.get(i).latLng);
        }
    }

    @Override
    public void run() {
        if (mCurrentIndex < mSportNodes.size()) {
            GDSportNode node = mSportNodes.get(mCurrentIndex);
            mMarker.setPosition(node.latLng);
            if (enableRotate) {
                mMarker.setRotateAngle(node.rotate);
            }
            if (mPolyline != null) {
                mPolylinePoints.add(node.latLng);
                if (mPolylinePoints.size() >= 2) {
                    mPolyline.setPoints(mPolylinePoints);
                }
            }
            if (mFollowPolyline != null && mFollowPoint != null) {
                List<LatLng> points = new ArrayList<LatLng>();
                points.add(mFollowPoint);
                points.add(node.latLng);
                mFollowPolyline.setPoints(points);
            }
            // Only the first frame of each input segment and the final point carry an index, so
            // the listener hears once per input point reached.
            if (node.index >= 0 && stepListener != null) {
                stepListener.onMoveMarkerStep(mMarker, node.index);
            }

            mCurrentIndex++;
            mHandler.postDelayed(this, TIME_INTERVAL);
        } else {
            mHandler.removeCallbacks(this);
        }
    }


    private double calculateDistance(LatLng current, LatLng target) {
        double distance = 0;
        if (current != null && target != null) {
            distance = Math.sqrt((target.latitude - current.latitude)
                    * (target.latitude - current.latitude) + (target.longitude - current.longitude)
                    * (target.longitude - current.longitude));
        }
        return distance;
    }

    private void calculateMovePoints(List<LatLng> points, int duration) {
        double totalDistance = 0;
        List<GDSportNode> nodes = new ArrayList<GDSportNode>();
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng current = points.get(i);
            LatLng target = points.get(i + 1);
            float rotate = (float) getAngle(current, target);
            float distance = (float) calculateDistance(current, target);
            totalDistance += distance;

            nodes.add(new GDSportNode(current, rotate, distance));
            if (i == points.size() - 2) {
                nodes.add(new GDSportNode(target, rotate));
            }
        }

        // Points that are all identical give a total of 0 and no frames, so run ends on its first
        // call.
        if (totalDistance > 0 && nodes.size() > 0) {
            if (duration > 0) {
                // Ceiling of duration seconds over the frame time: duration 2 gives (2000 - 1) /
                // 32 + 1 = 63 frames, so mDistance = total / 63; per-segment rounding in
                // calculateMoveNodes can add a few frames.
                int count = (duration * 1000 - 1) / TIME_INTERVAL + 1;
                mDistance = totalDistance / count;
            }

            calculateMoveNodes(nodes);
        }

    }

    private void calculateMoveNodes(List<GDSportNode> nodes) {

        for (int i = 0; i < nodes.size() - 1; i++) {
            GDSportNode current = nodes.get(i);
            GDSportNode target = nodes.get(i + 1);
            // Frames for this segment, rounded up: distance 0.00012 with step 0.00005 gives 3
            // frames at 0, 1/3 and 2/3 of the way, the end being the next segment's first frame. A
            // zero-length segment gives 0 frames, so its index never reaches the listener.
            int count = (int) Math.ceil(current.distance / mDistance);
            double lat = (target.latLng.latitude - current.latLng.latitude) / count;
            double lng = (target.latLng.longitude - current.latLng.longitude) / count;
            for (int j = 0; j < count; j++) {
                LatLng temp = new LatLng(current.latLng.latitude + j * lat, current.latLng.longitude + j * lng);
                GDSportNode sportNode = new GDSportNode(temp, current.rotate);
                if (j == 0) {
                    sportNode.index = i;
                }
                mSportNodes.add(sportNode);
            }
            if (i == nodes.size() - 2) {
                target.index = i + 1;
                mSportNodes.add(target);
            }
        }
    }

    /**
     * Rotation in degrees, 0 pointing north and growing anticlockwise: north 0, east -90, west 90,
     * south 180; slope 1 heading north-east gives 45 - 90 = -45, heading south-west 45 + 180 - 90
     * = 135.
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        if (slope == 0) {
            if (toPoint.longitude > fromPoint.longitude) {
                return -90;
            } else {
                return 90;
            }
        }
        float deltaAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltaAngle = 180;
        }
        double radian = Math.atan(slope);
        return 180 * (radian / Math.PI) + deltaAngle - 90;
    }

    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    static class GDSportNode {
        public LatLng latLng;
        public float rotate;
        public float distance;
        public int index = -1;

        public GDSportNode() {
        }

        public GDSportNode(LatLng latLng, float rotate) {
            this.latLng = latLng;
            this.rotate = rotate;
        }

        public GDSportNode(LatLng latLng, float rotate, float distance) {
            this.latLng = latLng;
            this.rotate = rotate;
            this.distance = distance;
        }
    }

    public interface OnStepListener {

        void onMoveMarkerStep(Marker marker, int index);

    }

}
