/*
 * Hosts an Android map view that draws tile layers and overlays around a scroll position and turns
 * touch, key and trackball input into panning, zooming and rotation. The constructor wires the
 * shared TileCoverage camera, which also owns the Scroller, into the panner, the gesture and scale
 * listeners, the tile layer and the rotation state. Scroll and zoom changes go through scrollTo
 * and setZoom, which clamp the position and mark a camera update as pending. dispatchCameraChange
 * reports that update to the listener only once no touch is active and the scroller has finished.
 * onDraw stores the inverse canvas matrix in camera.matrix, and transformEvent uses it to map
 * later touch events into map coordinates.
 */
package de.talnolor.haconmap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Scroller;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;

import map.overlay.InfoBalloon;
import map.overlay.InvalidateTask;
import map.overlay.Overlay;
import map.overlay.OverlayLayer;
import app.tiles.TileLayer;

import app.tiles.ModuleTileManager;
import app.tiles.TileProviderBase;
import app.tiles2.TileProvider;
import app.maps.tiles.OsmTileSource;
import app.maps.tiles.TileSource;
import map.tilecache.FixedScaleAnimation;
import app.map.input.LongPressDetector;
import app.map.input.MapGestureListener;
import app.map.input.MapPanner;
import app.map.input.MapScaleListener;
import app.map.input.MapViewState;
import app.map.input.OnCameraChangeListener;
import app.map.input.OnMapClickListener;
import app.map.input.OnMapLongClickListener;
import app.map.input.OnMarkerClickListener;
import app.map.input.PointerHistory;
import app.map.input.TileCoverage;

import gesture.ViewStateHost;

import app.map.projection.MapProjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MapView extends ViewGroup {
  public int backgroundColor = 0xffffffff;
  public int zoom = 0;
  /**
   * Last position accepted by scrollTo after clamping, used to detect a scroll that does not move
   * the view.
   */
  public int clampedScrollX = 0, clampedScrollY = 0;
  /**
   * Zoom level the running scale animation will commit in onAnimationEnd; getZoomLevel(true)
   * reports it while animating is set.
   */
  public final AtomicInteger targetZoom = new AtomicInteger();
  public final AtomicBoolean animating = new AtomicBoolean(false);
  public boolean touching;
  public boolean multiTouch = false;
  public int activePointers = 0;
  public MapProjection projection = new MapProjection(this);
  public MapAnimationCallback animationCallback;
  public Scroller scroller;
  public OnMarkerClickListener onMarkerClickListener;
  public OnMapClickListener onMapClickListener;
  public OnMapLongClickListener onMapLongClickListener;
  public OnCameraChangeListener onCameraChangeListener;

  public OverlayLayer overlayManager;
  public TileLayer tileLayer;
  public TileProviderBase tileProvider;

  public ScaleAnimation zoomInAnimation, zoomOutAnimation;

  public TileCoverage camera;
  public MapPanner panHandler;
  public GestureDetector gestureDetector;
  public ScaleGestureDetector scaleDetector;
  public LongPressDetector touchHandler;
  public boolean redrawPending;

  /**
   * Set by requestCameraUpdate and kept set while a touch or fling is running, so the report is
   * delayed until the gesture ends.
   */
  public boolean cameraChangePending;
  /**
   * Center, zoom and bearing of the last report, used so an unchanged camera is not reported
   * twice.
   */
  public GeoPoint lastCenter;
  public int lastZoom;
  public float lastBearing;
  public boolean rotationEnabled = false;
  /**
   * Two-finger gesture class: 3 means not yet decided, 2 rotating, 1 not rotating; reset to 3 when
   * the gesture ends.
   */
  public int rotationState = 3;
  public PointerHistory pointerTracker;
  public MapViewState rotationListener;
  public ViewStateHost rotationDetector;

  /**
   * The camera and the panner share one Scroller, so flings started through the camera are
   * advanced here in computeScroll.
   */
  public MapView(Context context) {
    super(context);

    scroller = new Scroller(context);

    camera = new TileCoverage(this, scroller);
    panHandler = new MapPanner(this, camera);
    tileProvider = new ModuleTileManager(context, new OsmTileSource(context, 0, 18), this);
    tileProvider.activateModule(TileProviderBase.ModuleType.FILESYSTEM);
    tileProvider.activateModule(TileProviderBase.ModuleType.ZIPFILE);
    tileProvider.activateModule(TileProviderBase.ModuleType.DOWNLOAD);

    tileLayer = new TileLayer(tileProvider, camera);
    overlayManager = new OverlayLayer(tileLayer);

    gestureDetector = new GestureDetector(context, new MapGestureListener(this, camera));
    scaleDetector = new ScaleGestureDetector(context, new MapScaleListener(this, camera));

    rotationListener = new MapViewState(this, camera);

    rotationDetector = new ViewStateHost(context, rotationListener);

    touchHandler = new LongPressDetector(this);

    pointerTracker = new PointerHistory();

    // Both animations scale about the view center, doubling or halving the picture to preview a
    // one-level zoom step.
    zoomInAnimation = new FixedScaleAnimation(1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f);
    zoomOutAnimation = new FixedScaleAnimation(1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    //load animation duration settings from properties
    zoomInAnimation.setDuration(MainConfig.instance.settings.getInt("TILES_ANIMATION_DURATION", 500));
    zoomOutAnimation.setDuration(MainConfig.instance.settings.getInt("TILES_ANIMATION_DURATION", 500));

    // ViewGroup skips onDraw by default, so drawing has to be switched on explicitly.
    setWillNotDraw(false);
  }

  /**
   * Returns early while the report is still due, leaving the pending flag set for the next call;
   * every other path clears it.
   */
  public final void dispatchCameraChange() {
    if (!cameraChangePending || touching || !scroller.isFinished()) {
      return;
    }

    GeoPoint center = getCenter();
    if (onCameraChangeListener == null || center == null) {
      cameraChangePending = false;
      return;
    }

    int zoom = getZoomLevel(false);
    float bearing = camera.rotation;
    // Fires only when center, zoom or bearing differ from the last report, but the stored values
    // are refreshed either way.
    if (lastCenter == null || !lastCenter.equals(center) || lastZoom != zoom || lastBearing != bearing) {
      onCameraChangeListener.onCameraChange(center.getLatitudeE6(), center.getLongitudeE6(), zoom, bearing);
    }
    lastCenter = center;
    lastZoom = zoom;
    lastBearing = bearing;
    cameraChangePending = false;
  }

  /**
   * Converts the middle pixel of the view at the current zoom, not the target zoom, so a running
   * animation does not move the reported center.
   */
  public GeoPoint getCenter() {
    return projection.pixelToGeo(getWidth() / 2f, getHeight() / 2f, getZoomLevel(false));
  }

  /**
   * With the base layer hidden, the range widens to the smallest minimum of any tile-layer
   * overlay; the base layer's minimum is still the starting value.
   */
  public int getMinZoom() {
    int minZoom = tileLayer.getMinZoom();
    if (!tileLayer.visible) {
      for (Overlay overlay: overlayManager) {
        if (overlay instanceof TileLayer) {
          TileLayer layer = (TileLayer) overlay;
          if (layer.getMinZoom() < minZoom) {
            minZoom = layer.getMinZoom();
          }
        }
      }
    }
    return minZoom;
  }

  @Override
  public void computeScroll() {
    // Runs once per frame while a fling is running; going through scrollTo applies the clamp and
    // the callback and camera-update handling.
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
    }
  }

  /**
   * Mirror of getMinZoom, taking the largest maximum when the base layer is hidden.
   */
  public int getMaxZoom() {
    int maxZoom = tileLayer.getMaxZoom();
    if (!tileLayer.visible) {
      for (Overlay overlay: overlayManager) {
        if (overlay instanceof TileLayer) {
          TileLayer layer = (TileLayer) overlay;
          if (layer.getMaxZoom() > maxZoom) {
            maxZoom = layer.getMaxZoom();
          }
        }
      }
    }
    return maxZoom;
  }

  /**
   * Scroll coordinates are the view center, so a 1080 by 1920 view at scroll (0, 0) yields (-540,
   * -960, 540, 960); the given rect is reused when not null.
   */
  public Rect getVisibleRect(Rect rect) {
    if (rect == null) {
      rect = new Rect();
    }
    rect.set(
      getScrollX() - (getWidth() / 2),
      getScrollY() - (getHeight() / 2),
      getScrollX() + (getWidth() / 2),
      getScrollY() + (getHeight() / 2)
    );
    return rect;
  }

  /**
   * Shows the bubble of the given balloon: every other highlight is cleared, the map redrawn
   * and the balloon highlighted.
   */
  public void showInfoBalloon(InfoBalloon balloon) {
    new InvalidateTask(overlayManager, this, balloon).run();
  }

  /**
   * @return current or target zoom level
   */
  public int getZoom() {
    return getZoomLevel(true);
  }

  /**
   * @param returnTarget if true and animating, return target zoom
   * @return current or target zoom
   */
  public int getZoomLevel(boolean returnTarget) {
    if (returnTarget && animating.get()) {
      return targetZoom.get();
    } else {
      return zoom;
    }
  }

  @Override
  public LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  /**
   * Handles start/end of multiple pointers
   * @return true if multitouch has ended
   */
  public final boolean trackPointers(MotionEvent ev) {
    for (int i = 0, c = ev.getPointerCount(); i < c; ++i) {
      switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
          activePointers = 0;
          break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
          ++activePointers;
          multiTouch = activePointers > 1;
          break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
          --activePointers;
          break;
        }
        case MotionEvent.ACTION_UP: {
          // Returns true only when a multi-touch gesture ends outside a zoom animation, which
          // onTouchEvent counts as handled.
          if (!animating.get() && multiTouch) {
            multiTouch = false;
            activePointers = 0;
            return true;
          } else {
            multiTouch = false;
            activePointers = 0;
          }
          break;
        }
        default: {
          break;
        }
      }
    }
    return false;
  }

  public void requestCameraUpdate() {
    cameraChangePending = true;
    dispatchCameraChange();
  }

  /**
   * Always returns a new copy that the caller must recycle; when rotated, the inverse matrix from
   * onDraw maps the screen point into map space.
   */
  public final MotionEvent transformEvent(MotionEvent ev) {
    if (camera.rotation == 0) {
      return MotionEvent.obtain(ev);
    }
    MotionEvent nev = MotionEvent.obtain(ev);
    nev.transform(camera.matrix);
    return nev;
  }

  /**
   * The requested level is clamped into the min and max zoom first, so the returned value can
   * differ from the argument.
   */
  public int setZoom(int zoom) {
    zoom = Math.max(getMinZoom(), Math.min(getMaxZoom(), zoom));
    int oldZoom = this.zoom;
    this.zoom = zoom;

    int scrollX = getScrollX(), scrollY = getScrollY();

    // Zooming in keeps the same geographic center by converting the middle pixel at the old zoom
    // and projecting it at the new one, falling back to (0, 0) if that conversion yields null.
    if (zoom > oldZoom) {
      GeoPoint mid = projection.pixelToGeo(getWidth() / 2, getHeight() / 2, oldZoom);
      if (mid == null) {
        mid = new GeoPoint(0, 0);
      }
      Point pos = projection.geoToPixel(mid, null, zoom);
      scrollTo(pos.x, pos.y);
    } else if (zoom < oldZoom) {
      // Zooming out halves the centered scroll per level, e.g. scrollX 400 from zoom 5 to 3
      // becomes 400 >> 2 = 100; the arithmetic shift rounds negative values down, -5 >> 1 giving
      // -3.
      int shift = oldZoom - zoom;
      scrollTo(scrollX >> shift, scrollY >> shift);
    }
    return this.zoom;
  }

  @Override
  public void onAnimationEnd() {
    animating.set(false);
    camera.scale = 1;
    camera.pivotX = 0;
    camera.pivotY = 0;
    clearAnimation();
    int zoom = targetZoom.get();
    setZoom(zoom);
    super.onAnimationEnd();
  }

  @Override
  public void onAnimationStart() {
    // From here getZoom reports targetZoom instead of the displayed level.
    animating.set(true);
    super.onAnimationStart();
  }

  @Override
  public void onAttachedToWindow() {
    // The base tile layer is attached before the other overlays.
    TileLayer baseLayer = overlayManager.tileLayer;
    if (baseLayer != null) {
      baseLayer.onAttach(this);
    }
    for (Overlay overlay: overlayManager.getOverlays()) {
      overlay.onAttach(this);
    }
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    overlayManager.onDetach(this);
    new Thread(new Runnable() {
      @Override
      public void run() {
        System.gc();
      }
    }).start();
    super.onDetachedFromWindow();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.drawColor(backgroundColor);

    if (getWidth() > 0 && getHeight() > 0) {
      // Origin moved to the view center so tile layers draw around it before the camera transform
      // is applied.
      int saveCount = canvas.save();
      canvas.translate(getWidth() / 2, getHeight() / 2);
      TileLayer baseLayer = overlayManager.tileLayer;
      if (baseLayer != null && baseLayer.visible) {
        baseLayer.draw(canvas, this, false);
      }
      // A sorted copy is drawn so the shared overlay list keeps its order.
      List<Overlay> sorted = new ArrayList<>(overlayManager.overlayList);
      Collections.sort(sorted, overlayManager.overlayComparator);
      // tile layers are drawn around the view center, before the camera transform
      for (Overlay overlay: sorted) {
        if (overlay.visible && overlay instanceof TileLayer) {
          overlay.draw(canvas, this, false);
        }
      }
      // Transform, re-centering and scroll offset are applied before the matrix is captured, so
      // the stored inverse undoes the whole chain for touch events.
      camera.applyTransform(canvas);
      canvas.translate(-getWidth() / 2, -getHeight() / 2);
      canvas.translate(getScrollX(), getScrollY());
      // keep the inverse matrix to map touch events back into map coordinates
      canvas.getMatrix().invert(camera.matrix);
      for (Overlay overlay: sorted) {
        if (overlay.visible && !(overlay instanceof TileLayer)) {
          overlay.draw(canvas, this, false);
        }
      }
      // The drawTop pass runs after every overlay's draw, so its content appears above all of
      // them.
      for (Overlay overlay: sorted) {
        if (overlay.visible && !(overlay instanceof TileLayer)) {
          overlay.drawTop(canvas, this, false);
        }
      }
      canvas.restoreToCount(saveCount);
    }

    canvas.restore();
    redrawPending = false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The first overlay that consumes the key stops the loop, but the view's own handling still
    // runs and its result is returned.
    for (Overlay overlay: overlayManager.getOverlays()) {
      if (overlay.onKeyDown(keyCode, event, this)) {
        break;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    for (Overlay overlay: overlayManager.getOverlays()) {
      if (overlay.onKeyUp(keyCode, event, this)) {
        break;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {}

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the sizes from the specs regardless of their mode; onLayout is empty because no
    // children are placed.
    setMeasuredDimension(
      MeasureSpec.getSize(widthMeasureSpec),
      MeasureSpec.getSize(heightMeasureSpec)
    );
  }

  /**
   * Mark camera as dirty so the overlays know that
   * they need to update positions.
   */
  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    camera.dirty = true;
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      touching = true;
    }

    // classify a two-finger gesture as rotating (2) or not rotating (1)
    PointerHistory history = pointerTracker;
    // Both pointers are sampled each event; once each history has at least 14 samples, the first
    // and latest pair are compared.
    if (ev.getPointerCount() == 2) {
      history.recordPointer(ev, 0);
      history.recordPointer(ev, 1);
      List<MotionEvent.PointerCoords> first = history.pointerHistory.get(PointerHistory.firstKey);
      List<MotionEvent.PointerCoords> second = history.pointerHistory.get(PointerHistory.secondKey);
      if (first != null && first.size() >= 14 && second != null && second.size() >= 14) {
        int last = Math.min(second.size(), first.size()) - 1;
        double startAngle = history.angleBetween(first.get(0), second.get(0));
        double endAngle = history.angleBetween(first.get(last), second.get(last));
        double startDistance = history.distanceBetween(first.get(0), second.get(0));
        double endDistance = history.distanceBetween(first.get(last), second.get(last));
        // Ratio of start to end finger spacing, e.g. 200 to 180 gives 1.11, inside the 0.75 to
        // 1.25 band that still counts as rotation when the angle changed by more than 4.0.
        double distanceRatio = Math.abs(startDistance) / Math.abs(endDistance);
        if (Math.abs(startAngle - endAngle) > 4.0 && !(distanceRatio < 0.75) && !(distanceRatio > 1.25)) {
          history.state = 2;
        } else {
          history.state = 1;
        }
      }
    }
    int detectedState = pointerTracker.state;
    // Latch: rotationState takes the tracker's class only while still undecided, so a gesture
    // keeps its first class until the reset at up or cancel.
    if (!androidx.constraintlayout.motion.widget.EnumInts.areEqual(detectedState, 3)
        && androidx.constraintlayout.motion.widget.EnumInts.areEqual(rotationState, 3)) {
      rotationState = detectedState;
    }

    if (rotationEnabled) {
      // Rotation is applied only when the gesture was classed as rotating.
      rotationListener.enabled = androidx.constraintlayout.motion.widget.EnumInts.areEqual(rotationState, 2);
      ViewStateHost detector = rotationDetector;
      int action = ev.getAction() & MotionEvent.ACTION_MASK;
      if (!detector.inProgress) {
        if (action != MotionEvent.ACTION_MOVE) {
          // A second finger starts a rotation unless the gesture is sloppy; a sloppy start is
          // retried on each move below.
          if (action == MotionEvent.ACTION_POINTER_DOWN) {
            detector.reset();
            detector.previousEvent = MotionEvent.obtain(ev);
            detector.updateState(ev);
            if (!(detector.sloppyGesture = detector.isSloppyGesture(ev))) {
              ((MapViewState) detector.listener).active = true;
              detector.inProgress = true;
            }
          }
        } else if (detector.sloppyGesture && !(detector.sloppyGesture = detector.isSloppyGesture(ev))) {
          ((MapViewState) detector.listener).active = true;
          detector.inProgress = true;
        }
      } else if (action != MotionEvent.ACTION_MOVE) {
        // Pointer up and cancel both end the rotation, asking for a camera report and a redraw
        // unless the gesture never left the sloppy state.
        if (action != MotionEvent.ACTION_CANCEL) {
          if (action == MotionEvent.ACTION_POINTER_UP) {
            detector.updateState(ev);
            if (!detector.sloppyGesture) {
              MapViewState state = (MapViewState) detector.listener;
              state.mapView.requestCameraUpdate();
              state.mapView.postInvalidate();
            }
            detector.reset();
          }
        } else {
          if (!detector.sloppyGesture) {
            MapViewState state = (MapViewState) detector.listener;
            state.mapView.requestCameraUpdate();
            state.mapView.postInvalidate();
          }
          detector.reset();
        }
      } else {
        detector.updateState(ev);
        // Moves with a pressure ratio of 0.67 or less are skipped and keep the older event as
        // reference.
        if (detector.currentPressure / detector.previousPressure > 0.67F) {
          MapViewState state = (MapViewState) detector.listener;
          if (state.enabled) {
            // The active flag set at the start drops the first qualifying move, so no rotation is
            // applied from the starting sample.
            if (state.active) {
              state.active = false;
            } else {
              TileCoverage target = state.overlayState;
              // Difference of the previous and current finger-span angles, in degrees; spans (100,
              // 0) then (0, 100) give (0 - π/2) * 180 / π = -90, so rotation grows by 90.
              float degrees = (float) ((Math.atan2(detector.previousDiffY, detector.previousDiffX)
                  - Math.atan2(detector.currentDiffY, detector.currentDiffX)) * 180.0 / Math.PI);
              target.rotation -= degrees;
              target.dirty = true;
              state.mapView.postInvalidate();
            }
          }
          detector.previousEvent.recycle();
          detector.previousEvent = MotionEvent.obtain(ev);
        }
      }
    }

    boolean handled = false;

    try {
      MotionEvent touchEvent = transformEvent(ev);
      touchHandler.handleTouch(touchEvent, onMapLongClickListener);
      // The long-press detector keeps the down event for its delayed action, so only later
      // copies are recycled here.
      if (touchEvent.getAction() != MotionEvent.ACTION_DOWN) {
        touchEvent.recycle();
      }

      // forward multi-pointer events to the scale detector
      if (ev.getPointerCount() != 1) {
        // Single-pointer events never reach the scale detector.
        scaleDetector.onTouchEvent(ev);
      }

      // While pinching, the gesture detector gets no events, so a pinch does not also trigger
      // flings or taps.
      if (scaleDetector.isInProgress()) {
        multiTouch = false;
        handled = true;
      } else {
        handled = gestureDetector.onTouchEvent(ev);
      }

      MotionEvent viewEvent = transformEvent(ev);
      handled |= super.onTouchEvent(viewEvent);
      viewEvent.recycle();

      handled |= trackPointers(ev);

      // The gesture ends only on a single-pointer up or a cancel: the delayed camera report is
      // sent and the rotation classification reset.
      if (ev.getAction() == MotionEvent.ACTION_UP && ev.getPointerCount() == 1 || ev.getAction() == MotionEvent.ACTION_CANCEL) {
        touching = false;
        dispatchCameraChange();
        pointerTracker.pointerHistory.clear();
        pointerTracker.state = 3;
        rotationState = 3;
      }
    } catch(Exception ignored) {
      // Any exception while handling reports the event as unhandled.
      return false;
    }
    return handled;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    for (Overlay overlay: overlayManager.getOverlays()) {
      if (overlay.onTrackballEvent(event, this)) {
        break;
      }
    }

    // The view scrolls by 25 times the trackball motion even when an overlay consumed the event.
    scrollBy((int) (25 * event.getX()), (int) (25 * event.getY()));
    return super.onTrackballEvent(event);
  }

  @Override
  public void scrollTo(int x, int y) {
    // The clamp is symmetric about zero, half the gap between view and map size; a 1080-pixel view
    // with baseSize 256 at zoom 3 (2048 pixels) allows x in -484 to 484.
    int maxScrollX = Math.abs(getWidth() - (projection.baseSize << zoom)) / 2;
    int maxScrollY = Math.abs(getHeight() - (projection.baseSize << zoom)) / 2;
    if (x < -maxScrollX) {
      x = -maxScrollX;
    }
    if (x > maxScrollX) {
      x = maxScrollX;
    }
    if (y < -maxScrollY) {
      y = -maxScrollY;
    }
    if (y > maxScrollY) {
      y = maxScrollY;
    }
    // A scroll that does not move the view triggers no redraw of its own, so one is requested
    // here.
    if (x == clampedScrollX && y == clampedScrollY) {
      invalidate();
    }
    clampedScrollX = x;
    clampedScrollY = y;
    super.scrollTo(x, y);
    // The callback fires once, when a scroll arrives after the scroller has finished, and is then
    // cleared.
    if (animationCallback != null && scroller.isFinished()) {
      animationCallback.animationFinished();
      animationCallback = null;
    }
    requestCameraUpdate();
  }

  @Override
  public void setBackgroundColor(int color) {
    backgroundColor = color;
    invalidate();
  }

  public void setMapAnimationCallback(MapAnimationCallback callback) {
    this.animationCallback = callback;
  }

  public void setOnCameraChangeListener(OnCameraChangeListener callback) {
    onCameraChangeListener = callback;
  }

  public void setOnMapClickListener(OnMapClickListener callback) {
    onMapClickListener = callback;
  }

  public void setOnMapLongClickListener(OnMapLongClickListener callback) {
    onMapLongClickListener = callback;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener callback) {
    onMarkerClickListener = callback;
  }

  /**
   * @param rotation true if the camera should respond to rotation gestures
   */
  public void setRotationEnabled(boolean rotation) {
    rotationEnabled = rotation;
  }

  public void setTileProvider(TileProviderBase provider) {
    tileProvider = provider;
    // The new base layer shares the existing camera and replaces the one held by the overlay
    // layer.
    tileLayer = new TileLayer(provider, camera);
    overlayManager.tileLayer = tileLayer;
  }

  public void setTileSource(TileSource tileSource) {
    overlayManager.onDetach(this);
    // Requires the provider to be a ModuleTileManager; any other provider makes the cast throw
    // ClassCastException.
    ModuleTileManager mgr = (ModuleTileManager) tileProvider;
    for (TileProvider provider: mgr.modules) {
      provider.setTileSource(tileSource);
    }
    mgr.defaultModule.setTileSource(tileSource);
    mgr.tileSource = tileSource;
    tileSource.sizeProvider = mgr;
    mgr.clearCache();
    // A new projection is built after the source change so later pixel and geo conversions use it.
    projection = new MapProjection(this);

    for (Overlay overlay: overlayManager.getOverlays()) {
      if (overlay instanceof  TileLayer) {
        overlayManager.overlayList.remove(overlay);
        overlay.onAdd();
      }
    }
  }
}
