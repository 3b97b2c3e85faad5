/*
 * Callback that receives the new camera zoom value when it changes.
 */
package com.nordelio.android.camera;

public interface CameraZoomChangedListener {
	public void	zoomChanged ( int	zoomValue);
}
