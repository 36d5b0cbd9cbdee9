/*
 * Drives one interstitial ad placement from loading to display and reports each outcome to a
 * caller-supplied callback. load() checks connectivity and SDK state, then a background task
 * fetches the profig configuration (syncing it once if absent). If the profig is enabled, the
 * controller requests ads, keeps them in pendingAds and has AdLoader prepare them, which sets the
 * loaded flag. show() re-checks readiness, clears loaded, routes each pending ad's MRAID events
 * back to onMraidEvent and starts InterstitialActivity with the list. The loaded flag and
 * pendingAds are shared state that the load callbacks set and that show() and onAdConsumed clear.
 */
package io.presage;

import android.app.Activity;
import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.common.PresageSdk;
import io.presage.common.PresageSdkInitCallback;
import io.presage.interstitial.PresageInterstitialCallback;
import io.presage.interstitial.ui.InterstitialActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class InterstitialAdController implements AdLifecycleListener {
	/**
	 * Shared Companion instance; the byte argument only selects the public constructor, which
	 * delegates to the private one.
	 */
	public static final Companion MARKER = new Companion((byte) 0);
	private final Activity activity;
	private final AdConfig config;
	private final String placement;
	private final SdkGuard sdkGuard;
	private final ProfigManager profigManager;
	private final EventTracker eventTracker;
	private final MraidEventDispatcher mraidEventDispatcher;
	private final NetworkChecker connectivity;
	private final AdBlockChecker adBlockChecker;
	private final AdLoader adLoader;
	private final AdRequester requester;
	private PresageInterstitialCallback callback;
	private String extra;
	private boolean loaded;
	private List<AdData> pendingAds;
	private PresageSdk sdk;

	public InterstitialAdController(Activity activity, AdConfig config) {
		// Uses the fixed placement "interstitial" and the default collaborators.
		this(activity, config, "interstitial");
	}

	private InterstitialAdController(Activity activity, AdConfig config, SdkGuard sdkGuard, ProfigManager profigManager, EventTracker eventTracker, MraidEventDispatcher mraidEventDispatcher, AdLoader adLoader, AdRequester requester, NetworkChecker connectivity, AdBlockChecker adBlockChecker, String placement) {
		this.activity = activity;
		this.config = config;
		this.sdkGuard = sdkGuard;
		this.profigManager = profigManager;
		this.eventTracker = eventTracker;
		this.mraidEventDispatcher = mraidEventDispatcher;
		this.adLoader = adLoader;
		this.requester = requester;
		this.connectivity = connectivity;
		this.adBlockChecker = adBlockChecker;
		this.placement = placement;
		// extra starts empty, so a request made before setExtra sends "".
		this.extra = "";
		this.pendingAds = new ArrayList();
		this.sdk = PresageSdk.INSTANCE;
	}

	public InterstitialAdController(Activity activity, AdConfig config, String placement) {
		// Wires default collaborators: shared singletons, an AdLoader obtained for this activity's
		// context, and fresh requester, connectivity and AdBlockChecker instances.
		this((Activity) activity, config, SdkGuard.INSTANCE, ProfigManager.INSTANCE, EventTracker.INSTANCE, MraidEventDispatcher.INSTANCE, AdLoader.Companion.getInstance((Context) activity), new AdRequester((Context) activity), (NetworkChecker) new DefaultNetworkChecker(), new AdBlockChecker(), placement);
	}

	/**
	 * Runs with the profig from the background fetch: null reports error 3, a disabled profig
	 * reports error 2, and an enabled one tracks a LOAD event and requests ads.
	 */
	private final void handleProfig(ProfigResponse profig) {
		if (profig == null) {
			PresageInterstitialCallback presageInterstitialCallback = this.callback;
			if (presageInterstitialCallback != null) {
				presageInterstitialCallback.onAdError(3);
			}
		} else if (profig.isEnabled()) {
			EventTracker.track((TrackingEvent) new AdActionEvent("LOAD"));
			final class OnAdsReceived extends Lambda implements Function1 {
				OnAdsReceived() {
					super(1);
				}

				private void handle(AdResponse response) {
					// An empty list reports onAdNotAvailable and stores nothing; a non-empty one
					// reports onAdAvailable before its ads are checked and loaded.
					if (!((Collection) response.getAds()).isEmpty()) {
						PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
						if (adCallback != null) {
							adCallback.onAdAvailable();
						}
						// Passes a mutable copy so the controller owns the list it keeps.
						InterstitialAdController.onAdListResult(InterstitialAdController.this, CollectionsKt.toMutableList((Collection) response.getAds()));
						return;
					}
					PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
					if (adCallback != null) {
						adCallback.onAdNotAvailable();
					}
				}

				@Override
				public final Object invoke(Object o) {
					handle((AdResponse) o);
					return Unit.INSTANCE;
				}
			}
			final class OnRequestFailed extends Lambda implements Function1 {
				OnRequestFailed() {
					super(1);
				}

				private void handle() {
					PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
					if (adCallback != null) {
						// A failed request reports error 0, the same code as a failed AdLoader
						// load.
						adCallback.onAdError(0);
					}
				}

				@Override
				public final Object invoke(Object o) {
					handle();
					return Unit.INSTANCE;
				}
			}
			// onError is attached before onSuccess; exactly which runs depends on the request
			// outcome.
			this.requester.request(this.placement, this.config, this.extra).onError(new OnRequestFailed()).onSuccess(new OnAdsReceived());
		} else {
			PresageInterstitialCallback presageInterstitialCallback2 = this.callback;
			if (presageInterstitialCallback2 != null) {
				presageInterstitialCallback2.onAdError(2);
			}
		}
	}

	/**
	 * Static bridges such as this let the local and anonymous classes reach private members of the
	 * controller.
	 */
	public static final void onShowRequested(InterstitialAdController controller) {
		controller.fetchProfigAndSync();
	}

	public static final void onProfigResult(InterstitialAdController controller, ProfigResponse result) {
		controller.handleProfig(result);
	}

	public static final void onAdListResult(InterstitialAdController controller, List ads) {
		controller.handleAdList(ads);
	}

	private final void handleAdList(List<AdData> ads) {
		// If any ad has empty content, the whole batch is rejected with onAdNotLoaded, and
		// pendingAds and loaded are left unchanged. For example, with two ads whose second has
		// empty content, nothing is loaded.
		Iterator it = ads.iterator();
		while (it.hasNext()) {
			if (((AdData) it.next()).getContent().length() == 0) {
				PresageInterstitialCallback presageInterstitialCallback = this.callback;
				if (presageInterstitialCallback != null) {
					presageInterstitialCallback.onAdNotLoaded();
					return;
				}
				return;
			}
		}
		// pendingAds is replaced before loading starts, so a later show() uses this batch once
		// loaded is set.
		this.pendingAds = CollectionsKt.toMutableList((Collection) ads);
		this.adLoader.load((AdLifecycleListener) this, ads, (AdLoadCallback) new AdLoadCallback() {
			@Override
			public final void onLoaded() {
				// loaded becomes true only here, after AdLoader reports success.
				InterstitialAdController.setLoaded(InterstitialAdController.this);
				PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
				if (adCallback != null) {
					adCallback.onAdLoaded();
				}
			}

			@Override
			public final void onFailed() {
				PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
				if (adCallback != null) {
					adCallback.onAdError(0);
				}
			}
		});
	}

	public static final ProfigResponse getProfig(InterstitialAdController controller) {
		return controller.loadProfig();
	}

	public static final void setLoaded(InterstitialAdController controller) {
		controller.loaded = true;
	}

	private static boolean isSdkMissing() {
		return !PresageSdk.isInitialized();
	}

	/**
	 * Used when load() finds the SDK still initializing: success restarts the profig fetch,
	 * failure reports error 6, and a not-initialized result reports error 5. The connectivity
	 * check is not repeated on restart.
	 */
	private final void registerSdkCallback() {
		this.sdk.addSdkInitCallback((PresageSdkInitCallback) new PresageSdkInitCallback() {
			@Override
			public final void onSdkInitFailed() {
				PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
				if (adCallback != null) {
					adCallback.onAdError(6);
				}
			}

			@Override
			public final void onSdkInitialized() {
				InterstitialAdController.onShowRequested(InterstitialAdController.this);
			}

			@Override
			public final void onSdkNotInitialized() {
				PresageInterstitialCallback adCallback = InterstitialAdController.this.getCallback();
				if (adCallback != null) {
					adCallback.onAdError(5);
				}
			}
		});
	}

	/**
	 * Hands loadProfig to BackgroundTask and feeds its result, null included, to handleProfig.
	 */
	private final void fetchProfigAndSync() {
		SdkGuard.check();
		final class OnProfigReady extends Lambda implements Function1 {
			OnProfigReady() {
				super(1);
			}

			private void handle(ProfigResponse profig) {
				InterstitialAdController.onProfigResult(InterstitialAdController.this, profig);
			}

			@Override
			public final Object invoke(Object o) {
				handle((ProfigResponse) o);
				return Unit.INSTANCE;
			}
		}
		final class ProfigSupplier extends FunctionReference implements Function0 {
			ProfigSupplier(InterstitialAdController controller) {
				super(0, controller);
			}

			private ProfigResponse fetchProfig() {
				return InterstitialAdController.getProfig((InterstitialAdController) receiver);
			}

			@Override
			public final KDeclarationContainer getOwner() {
				return Reflection.getOrCreateKotlinClass(InterstitialAdController.class);
			}

			@Override
			public final Object invoke() {
				return fetchProfig();
			}

			@Override
			public final String getName() {
				// Name and signature describe the referenced function for reflection only; invoke
				// calls loadProfig.
				return "getProfigAndSyncIfNeeded";
			}

			@Override
			public final String getSignature() {
				return "getProfigAndSyncIfNeeded()Lio/presage/common/profig/data/ProfigFullResponse;";
			}
		}
		BackgroundTask.Companion.run(new ProfigSupplier(this)).onSuccess(new OnProfigReady());
	}

	/**
	 * Reads the stored profig and, if none exists, syncs once and reads again; the result can
	 * still be null, which handleProfig reports as error 3.
	 */
	private final ProfigResponse loadProfig() {
		ProfigResponse profig = ProfigManager.getProfig((Context) this.activity);
		if (profig == null) {
			ProfigManager.syncProfig((Context) this.activity);
			profig = ProfigManager.getProfig((Context) this.activity);
		}
		return profig;
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: SDK not initialized (5),
	 * not loaded or no pending ads (onAdNotLoaded), no profig (3), profig disabled (2),
	 * AdBlockChecker reporting blocked (7).
	 */
	private final boolean canShow() {
		boolean result;
		if (isSdkMissing()) {
			PresageInterstitialCallback presageInterstitialCallback = this.callback;
			if (presageInterstitialCallback != null) {
				presageInterstitialCallback.onAdError(5);
			}
			result = false;
		} else {
			ProfigResponse profig = ProfigManager.getProfig((Context) this.activity);
			// Both conditions are needed: onAdConsumed clears loaded and removes ads, so a
			// consumed batch fails here even if ads remain.
			if (this.loaded && !this.pendingAds.isEmpty()) {
				if (profig == null) {
					PresageInterstitialCallback presageInterstitialCallback1 = this.callback;
					if (presageInterstitialCallback1 != null) {
						presageInterstitialCallback1.onAdError(3);
					}
					result = false;
				} else if (profig.isEnabled()) {
					if (AdBlockChecker.isBlocked((Context) this.activity)) {
						PresageInterstitialCallback presageInterstitialCallback2 = this.callback;
						if (presageInterstitialCallback2 != null) {
							presageInterstitialCallback2.onAdError(7);
						}
						result = false;
					} else {
						result = true;
					}
				} else {
					PresageInterstitialCallback presageInterstitialCallback3 = this.callback;
					if (presageInterstitialCallback3 != null) {
						presageInterstitialCallback3.onAdError(2);
					}
					result = false;
				}
			} else {
				PresageInterstitialCallback presageInterstitialCallback4 = this.callback;
				if (presageInterstitialCallback4 != null) {
					presageInterstitialCallback4.onAdNotLoaded();
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns true when there is no connection, after reporting error 1; callers stop on true.
	 */
	private final boolean checkOffline() {
		if (this.connectivity.isConnected((Context) this.activity)) {
			return false;
		}
		PresageInterstitialCallback presageInterstitialCallback = this.callback;
		if (presageInterstitialCallback != null) {
			presageInterstitialCallback.onAdError(1);
		}
		return true;
	}

	/**
	 * Called when an ad has been used: another show() then fails in canShow until a new load
	 * succeeds.
	 */
	@Override
	public final void onAdConsumed(AdData adInfo) {
		this.loaded = false;
		this.pendingAds.remove(adInfo);
	}

	/**
	 * Only "impression" and "adClosed" are forwarded, as onAdDisplayed and onAdClosed; any other
	 * event name is ignored.
	 */
	public void onMraidEvent(MraidEvent event) {
		if (Intrinsics.areEqual(event.getName(), "impression")) {
			PresageInterstitialCallback presageInterstitialCallback = this.callback;
			if (presageInterstitialCallback != null) {
				presageInterstitialCallback.onAdDisplayed();
			}
		} else if (Intrinsics.areEqual(event.getName(), "adClosed")) {
			PresageInterstitialCallback presageInterstitialCallback2 = this.callback;
			if (presageInterstitialCallback2 != null) {
				presageInterstitialCallback2.onAdClosed();
			}
		}
	}

	public final void setCallback(PresageInterstitialCallback callback) {
		// The callback is wrapped, so getCallback returns the decorator rather than the object
		// passed in.
		this.callback = (PresageInterstitialCallback) new PresageInterstitialCallbackDecorator(callback);
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final PresageInterstitialCallback getCallback() {
		return this.callback;
	}

	@Override
	public final void onAdRenderError() {
		PresageInterstitialCallback presageInterstitialCallback = this.callback;
		if (presageInterstitialCallback != null) {
			presageInterstitialCallback.onAdError(4);
		}
	}

	/**
	 * Order matters: an offline device fails first with error 1, an initializing SDK defers to
	 * registerSdkCallback, and only an initialized SDK starts the profig fetch immediately.
	 */
	public final void load() {
		if (checkOffline()) {
			return;
		}
		if (PresageSdk.isInitializing()) {
			registerSdkCallback();
			return;
		}
		if (isSdkMissing()) {
			PresageInterstitialCallback presageInterstitialCallback = this.callback;
			if (presageInterstitialCallback != null) {
				presageInterstitialCallback.onAdError(5);
			}
			return;
		}
		fetchProfigAndSync();
	}

	/**
	 * canShow runs before the connectivity check, so error 1 is reported only for an otherwise
	 * ready ad.
	 */
	public final void show() {
		SdkGuard.check();
		if (canShow() && !checkOffline()) {
			EventTracker.track((TrackingEvent) new AdActionEvent("SHOW"));
			// Cleared before launching, so a second show() reports onAdNotLoaded instead of
			// replaying the batch.
			this.loaded = false;
			// The live pendingAds list is handed to the activity, not a copy.
			List subList = this.pendingAds;
			Iterable<AdData> ads = subList;
			for (AdData adInfo : ads) {
				// Reference to onMraidEvent; the strings are its reflective name and JVM signature
				final class ShowEventForwarder extends FunctionReference implements Function1 {
					/**
					 * Binds the forwarder to this controller so every pending ad's events reach
					 * the same onMraidEvent.
					 */
					ShowEventForwarder(InterstitialAdController controller) {
						super(1, controller);
					}

					private void forward(MraidEvent event) {
						((InterstitialAdController) receiver).onMraidEvent(event);
					}

					@Override
					public final KDeclarationContainer getOwner() {
						return Reflection.getOrCreateKotlinClass(InterstitialAdController.class);
					}

					@Override
					public final Object invoke(Object o) {
						forward((MraidEvent) o);
						return Unit.INSTANCE;
					}

					@Override
					public final String getName() {
						return "sendShowEvent";
					}

					@Override
					public final String getSignature() {
						return "sendShowEvent$presage_interstitial_release(Lio/presage/mraid/MraidEvent;)V";
					}
				}
				// Registers by ad id, so each ad in the batch gets its own forwarder before the
				// activity starts.
				MraidEventDispatcher.register(adInfo.getId(), new ShowEventForwarder(this));
			}
			InterstitialActivity.Companion.start((Context) this.activity, subList);
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(byte marker) {
			this();
		}
	}
}
