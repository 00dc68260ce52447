// Stand-in for Google Mobile Ads' AdRequest, an ad service that is not rebuilt here:
// only the members that the app calls; it carries no targeting to any ad server.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		/**
		 * Ignores the id here; the library's builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
