/*
 * Draws a screen of animated views and plays sounds on touch. A spinning light and a pulsing flame
 * start by themselves, while taps send the arti layout orbiting a photo, toss the flowers from the
 * basket, swing the bell, raise the shunk view, toggle background music and step a pager of asset
 * images. onCreate loads a banner and an interstitial ad, then posts one UI-thread runnable that
 * finds the views, creates the three MediaPlayer fields and wires each click listener to its start
 * method. Each start method chains view animations through AnimationListener end callbacks; only
 * the arti orbit runs on a background thread, which posts margin changes to the UI thread. The
 * click handlers, the Back handlers and onDestroy share the home position, the orbit thread and
 * the players, and the static imgArr must be filled before ItemsAdapter reads it.
 */
package com.syvolio.hanuman_door_lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.AppEventListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DoorsActivity extends SuperActivity implements AppEventListener {

	private View lightView;
	private View flameViewImg;
	private View photoLayout;

	private View flowersBasketlayout;
	/**
	 * Eleven slots, filled in onCreate from f1ViewImg to f11ViewImg; startFlowersAnimation
	 * staggers the flowers by index and lets only the last slot's end start the basket sequence.
	 */
	private View[] flowers = new View[11];
	private View basketViewImg;

	/**
	 * Read only by onKeyDown: while true, Back goes to the default handling; while false, Back
	 * stops the sounds and is consumed.
	 */
	private boolean shouldExit = true;

	private View artiLayout;
	/**
	 * With artiLayoutX, the arti layout's home position in its parent, captured on the first tap;
	 * the fly-out starts from it and the return ends at it.
	 */
	private int artiLayoutY;
	private int artiLayoutX;
	/**
	 * Background loop that steps the arti layout around its orbit; whether it is alive decides if
	 * a tap starts the fly-out or ends the orbit.
	 */
	private Thread artiRotationAnimationThread;

	private ImageView playPauseViewImg;

	private View bellFrameViewImg;
	private View bellPoingViewImg;

	Uri mpUri;

	/**
	 * Background music player; once stopped it cannot play again without being prepared, so the
	 * play tap releases it and builds a new one from mpUri.
	 */
	private MediaPlayer mp;

	private MediaPlayer bellSoundMusicPlayer;

	private View shunkViewImg;
	private MediaPlayer shankhSoundMusicPlayer;

	private View frameViewImg;

	private ViewPager itemsPager;

	/**
	 * Static, so it outlives the activity: the names of the asset files starting with "crh",
	 * filtered in onCreate and read by ItemsAdapter for both page count and file names.
	 */
	public static String[] imgArr;
	InterstitialAd interstitialAd;

	/**
	 * Built once on the first bell tap and reused, so a tap while the swing runs can raise its
	 * repeat count in place; rotateBellPointerAnimation is the matching swing for the pointer
	 * view.
	 */
	private RotateAnimation rotateBellFrameAnimation;

	private RotateAnimation rotateBellPointerAnimation;

	/**
	 * Returns the orbiting arti layout to its home position and is called by the arti tap handler
	 * right after it interrupts the orbit thread. A new thread waits 50 ms, then on the UI thread
	 * the current margins, which the orbit loop has been setting, become the start of a translate
	 * back home. The wait outlasts one 20 ms orbit step, which gives a margin update posted just
	 * before the interrupt time to land first.
	 */
	private void endArtiAnimation() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(50);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// move the item back to its starting position

							final RelativeLayout.LayoutParams layoutPrms = (LayoutParams) artiLayout
									.getLayoutParams();
							final int mX = layoutPrms.leftMargin;
							final int mY = layoutPrms.topMargin;

							final LayoutParams prms = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							// With zero margins the view lays out at its parent's top-left, and
							// the translate's absolute values are offsets from that laid-out spot,
							// so they work as parent coordinates.
							prms.setMargins(0, 0, 0, 0);
							artiLayout.setLayoutParams(prms);

							TranslateAnimation tForward = new TranslateAnimation(
									Animation.ABSOLUTE, mX, Animation.ABSOLUTE,
									artiLayoutX, Animation.ABSOLUTE, mY,
									Animation.ABSOLUTE, artiLayoutY);
							// The duration grows by 2 ms for each pixel the view must move down to
							// reach home; e.g. home Y 900 and current Y 400 give 2 × 500 + 1000 =
							// 2000 ms.
							tForward.setDuration(((artiLayoutY - mY) * 2) + 1000);
							tForward.setFillAfter(true);
							tForward.setFillEnabled(true);
							artiLayout.startAnimation(tForward);
							tForward.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Once home, the margins take the home point and the animation
									// is cleared, so the layout alone holds the view where the
									// fill-after translate left it, and taps are accepted again.
									prms.setMargins(artiLayoutX, artiLayoutY,
											0, 0);
									artiLayout.setLayoutParams(prms);
									artiLayout.clearAnimation();
									artiLayout.setClickable(true);
								}
							});
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Flies the arti layout from its home to a random point on an ellipse around photoLayout, then
	 * starts the orbit from that point. Taps are ignored until the flight ends. The margins are
	 * zeroed first for the same reason as in endArtiAnimation.
	 */
	private void startArtiAnimation() {
		artiLayout.setClickable(false);
		final LayoutParams prms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		prms.setMargins(0, 0, 0, 0);
		artiLayout.setLayoutParams(prms);
		// Orbit centre: photoLayout's centre, shifted so the arti layout is centred on it, then
		// moved right by a quarter of the arti width; e.g. photo left 100, photo width 400 and
		// arti width 200 give 100 + 200 − 100 + 50 = 250.
		final int cenX = photoLayout.getLeft() + (photoLayout.getWidth() / 2)
				- (artiLayout.getWidth() / 2) + (artiLayout.getWidth() / 4);
		final int cenY = photoLayout.getTop() + (photoLayout.getHeight() / 2)
				- (artiLayout.getHeight() / 2);
		// The radius is half the width of photoLayout's parent less the arti width, e.g. 1000 / 2
		// − 200 = 300. The vertical offset is 1.5 times the sine term, so the path is an ellipse
		// 1.5 times taller than it is wide; at angle 90 the offsets are 0 and 450.
		final int r = ((((View) photoLayout.getParent()).getWidth()) / 2)
				- artiLayout.getWidth();
		final int startAngle = (int) (360 * Math.random());
		int offsetX = (int) (r * Math.cos(Math.toRadians(startAngle)));
		int offsetY = (int) (1.5 * (r * Math.sin(Math.toRadians(startAngle))));

		TranslateAnimation tForward = new TranslateAnimation(
				Animation.ABSOLUTE, artiLayoutX, Animation.ABSOLUTE, cenX
						+ offsetX, Animation.ABSOLUTE, artiLayoutY,
				Animation.ABSOLUTE, cenY + offsetY);
		tForward.setFillAfter(true);
		tForward.setFillEnabled(true);
		// Example: home Y 900 and offsetY 450 give (900 − 450) × 2 + 1000 = 1900 ms.
		tForward.setDuration((artiLayoutY - offsetY) * 2 + 1000);
		artiLayout.startAnimation(tForward);

		tForward.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				artiLayout.setClickable(true);

				// The orbit gets the same start angle, centre and radius, so its first margin step
				// puts the view on the point where this translate ended.
				startArtiRotationAnimation(startAngle, cenX, cenY, r);
			}
		});
	}

	/**
	 * Moves the arti layout one degree along the ellipse every 20 ms, a full turn about every 7.2
	 * s. The loop ends only when the thread is interrupted: sleep then throws and the catch lets
	 * run return, and an interrupt that lands between sleeps makes the next sleep throw at once.
	 * The angle keeps climbing past 360, which cos and sin absorb.
	 */
	private void startArtiRotationAnimation(final int startAngle,
			final int cenX, final int cenY, final int r) {
		final LayoutParams layPrms = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		artiRotationAnimationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int angle = startAngle;
					while (true) {
						int rotAngle = angle++;
						final int offsetX = (int) (r * Math.cos(Math
								.toRadians(rotAngle)));
						final int offsetY = (int) (1.5 * (Math.sin(Math
								.toRadians(rotAngle)) * r));

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Each step runs on the UI thread and reuses the one layPrms
								// object; clearAnimation drops the fill-after transform left by
								// the fly-out, so the margins alone place the view.
								layPrms.setMargins(cenX + offsetX, cenY + offsetY, 0,
										0);
								artiLayout.setLayoutParams(layPrms);
								artiLayout.clearAnimation();
							}
						});
						Thread.sleep(20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		artiRotationAnimationThread.start();
	}

	/**
	 * Rings the bell. A fresh sound player starts, the bell frame ignores taps while the sound
	 * plays, and both bell views swing. A first tap, or a tap after the swing has ended, starts
	 * the shared swings; a tap while they still run adds repeats instead.
	 */
	private void startBellAnimation() {
		try {
			// The repeating swings are built once, before the sound, and reused, so later clicks
			// can lengthen one that is running and the swing runs without the sound too.
			if (rotateBellFrameAnimation == null) {
				// With REVERSE and 3 repeats the frame makes four 2 s passes, 20 → −20 → 20 → −20
				// → 20, so it stops at 20 after 8 s. Both views pivot on half the frame view's
				// width and height.
				rotateBellFrameAnimation = new RotateAnimation(20, -20,
						bellFrameViewImg.getWidth() / 2,
						bellFrameViewImg.getHeight() / 2);
				rotateBellFrameAnimation.setDuration(2000);
				rotateBellFrameAnimation.setRepeatMode(Animation.REVERSE);
				rotateBellFrameAnimation.setRepeatCount(3);
				rotateBellFrameAnimation.setZAdjustment(Animation.ZORDER_TOP);
			}
			if (rotateBellPointerAnimation == null) {
				rotateBellPointerAnimation = new RotateAnimation(10, -10,
						bellFrameViewImg.getWidth() / 2,
						bellFrameViewImg.getHeight() / 2);
				rotateBellPointerAnimation.setDuration(2000);
				rotateBellPointerAnimation.setRepeatMode(Animation.REVERSE);
				rotateBellPointerAnimation.setRepeatCount(3);
				rotateBellPointerAnimation.setZAdjustment(Animation.ZORDER_TOP);
			}

			if (bellSoundMusicPlayer != null) {
				bellSoundMusicPlayer.release();
			}
			bellSoundMusicPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.bell_sound);
			bellSoundMusicPlayer.start();
			// isPlaying is checked right after start, so if the sound did not begin the frame
			// stays tappable; the completion listener makes it tappable again when the sound ends.
			if (bellSoundMusicPlayer.isPlaying()) {
				bellFrameViewImg.setClickable(false);
			} else {
				bellFrameViewImg.setClickable(true);
			}
			bellSoundMusicPlayer
					.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							bellSoundMusicPlayer.stop();
							bellFrameViewImg.setClickable(true);
						}
					});

			RotateAnimation lRot = new RotateAnimation(20, -20,
					bellFrameViewImg.getWidth() / 2,
					bellFrameViewImg.getHeight() / 2);
			lRot.setDuration(2000);

			RotateAnimation rRot = new RotateAnimation(10, -10,
					bellFrameViewImg.getWidth() / 2,
					bellFrameViewImg.getHeight() / 2);
			rRot.setDuration(2000);

			// The end listener eases both views from their end angles, 20 and 10, back to 0 over 2
			// s, because an odd repeat count leaves each swing at its start angle.
			if (rotateBellFrameAnimation.hasEnded()
					|| !rotateBellFrameAnimation.hasStarted()) {
				rotateBellFrameAnimation
						.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								RotateAnimation rotation = new RotateAnimation(
										20,
										0,
										bellFrameViewImg.getWidth() / 2,
										bellFrameViewImg.getHeight() / 2);
								rotation.setDuration(2000);
								bellFrameViewImg.startAnimation(rotation);

								RotateAnimation rotationPointer = new RotateAnimation(
										10,
										0,
										bellFrameViewImg.getWidth() / 2,
										bellFrameViewImg.getHeight() / 2);
								rotationPointer.setDuration(2000);
								bellPoingViewImg.startAnimation(rotationPointer);
							}
						});

				bellFrameViewImg.startAnimation(rotateBellFrameAnimation);
				bellPoingViewImg.startAnimation(rotateBellPointerAnimation);
			} else {
				// Adding 2 keeps the repeat count odd, so the swing still ends at its start angle.
				// For example, the count goes 3 → 5 → … → 15 → 17; then 17 is not below 16, so no
				// more repeats are added. Each repeat adds 2 s, and the pointer copies the frame's
				// count so both views stay in step.
				int currRepeatCount = rotateBellFrameAnimation
						.getRepeatCount();
				if (currRepeatCount < 16) {
					rotateBellFrameAnimation
							.setRepeatCount(currRepeatCount + 2);
					rotateBellPointerAnimation
							.setRepeatCount(currRepeatCount + 2);
				}
			}

		} catch (Exception ex) {
			// Reached when any step above throws, such as on a null player from
			// MediaPlayer.create. The swing then starts through lRot and rRot instead: they have
			// no duration set, so they end at once and their listeners start the shared swings.
			// The end listener of those swings now eases back over 1 s.
			RotateAnimation lRot = new RotateAnimation(20, 0,
					bellFrameViewImg.getWidth() / 2,
					bellFrameViewImg.getHeight() / 2);
			RotateAnimation rRot = new RotateAnimation(0, 20,
					bellFrameViewImg.getWidth() / 2,
					bellFrameViewImg.getHeight() / 2);
			ex.printStackTrace();
			rotateBellFrameAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RotateAnimation rotation = new RotateAnimation(20,
								0, bellFrameViewImg.getWidth() / 2,
								bellFrameViewImg.getHeight() / 2);
						rotation.setDuration(1000);
						bellFrameViewImg.startAnimation(rotation);

						RotateAnimation rotationPointer = new RotateAnimation(
								10, 0, bellFrameViewImg.getWidth() / 2,
								bellFrameViewImg.getHeight() / 2);
						rotationPointer.setDuration(1000);
						bellPoingViewImg.startAnimation(rotationPointer);
					}
				});
			lRot.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bellFrameViewImg
								.startAnimation(rotateBellFrameAnimation);
						bellPoingViewImg
								.startAnimation(rotateBellPointerAnimation);
					}
				});
			rRot.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bellFrameViewImg
								.startAnimation(rotateBellFrameAnimation);
						bellPoingViewImg
								.startAnimation(rotateBellPointerAnimation);
					}
				});
			bellFrameViewImg.startAnimation(lRot);
			bellPoingViewImg.startAnimation(rRot);
		}
	}

	/**
	 * Pulses the flame, and onCreate calls it once. in stretches the flame to 1.4 times its height
	 * and out shrinks it back, 100 ms each with a bounce; each one's end starts the other, so the
	 * pulse repeats every 200 ms with no end. The flame's parent first gets a minimum height 20 px
	 * above its current height. The pivots are the flame's left and top in its parent, less 10 or
	 * 20 px, used as points in the flame's own coordinates.
	 */
	private void startFlameAnimation() {
		((View) flameViewImg.getParent())
				.setMinimumHeight(((View) flameViewImg.getParent()).getHeight() + 20);
		final ScaleAnimation in = new ScaleAnimation(1, 1, 1, 1.4f,
				flameViewImg.getLeft(), flameViewImg.getTop() - 10);
		in.setDuration(100);
		in.setInterpolator(new BounceInterpolator());
		final ScaleAnimation out = new ScaleAnimation(1, 1, 1.4f, 1,
				flameViewImg.getLeft(), flameViewImg.getTop() - 20);
		out.setDuration(100);
		out.setInterpolator(new BounceInterpolator());
		in.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flameViewImg.startAnimation(out);
			}
		});
		out.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flameViewImg.startAnimation(in);
			}
		});
		flameViewImg.startAnimation(in);
	}

	/**
	 * Tosses the flowers out of the basket one after another, then slides the basket away and
	 * brings the whole basket layout back. That return clears every flower so each shows at its
	 * layout spot again, and the basket ignores taps until it ends. All sizes come from the parent
	 * of flowers[0].
	 */
	private void startFlowersAnimation() {
		basketViewImg.setClickable(false);
		final int baseYPos = ((View) flowers[0].getParent()).getHeight();
		final int baseXPos = ((View) flowers[0].getParent()).getWidth();
		for (int currIndex = 0; currIndex < flowers.length; currIndex++) {
			final int i = currIndex;
			// width runs from the flower's left edge to the parent's right edge, plus the flower's
			// own width. x starts a fifth of the parent width left of half that, moves up to 14 px
			// times the index further left, and is held no lower than half of width less half the
			// parent width. Example: parent 1000, left 600, flower 100, index 3 and random 10 give
			// width 500 and x = −200 − 30 + 250 = 20, above the floor of −250.
			final int width = baseXPos - flowers[i].getLeft()
					+ flowers[i].getWidth();
			int x = -baseXPos / 5 - ((int) (15 * Math.random())) * currIndex
					+ width / 2;
			if (x < -baseXPos / 2 + width / 2) {
				x = -baseXPos / 2 + width / 2;
			}

			final int flowerAnimX = x;

			// The pivot sits flowerAnimX pixels right of and 10 pixels below the flower's own
			// corner.
			RotateAnimation anim = new RotateAnimation(0, -180,
					Animation.ABSOLUTE, flowerAnimX, Animation.ABSOLUTE, 10);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setDuration(1500);
			anim.setFillAfter(true);
			// Each flower starts 100 ms after the one before, so the eleventh starts at 1000 ms
			// and, with the same 1500 ms duration, ends last.
			anim.setStartOffset(currIndex * 100);
			flowers[i].startAnimation(anim);
			Log.d("log", flowers[i].getLeft() + "");
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					{
						// A 180° turn about (flowerAnimX, 10) maps the flower's box to x from
						// 2·flowerAnimX − width to 2·flowerAnimX. The fall therefore starts the
						// flower upright at the left edge the flipped flower had, e.g. flowerAnimX
						// 20 and width 100 give −60. Starting this set replaces the turn.
						TranslateAnimation fall = new TranslateAnimation(
								Animation.ABSOLUTE, flowerAnimX * 2
										- flowers[i].getWidth(),
								Animation.ABSOLUTE, flowerAnimX * 2
										- flowers[i].getWidth(),
								Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
								baseYPos / 2);
						fall.setDuration(2000);
						fall.setFillAfter(true);
						fall.setFillEnabled(true);
						fall.setInterpolator(new DecelerateInterpolator());

						// The fade begins 1.5 s into the 2 s fall and lasts 2 s, so a flower is
						// gone at 3.5 s; AnimationSet(false) lets each child keep its own
						// interpolator.
						Animation stand = new AlphaAnimation(1, 0);
						stand.setFillAfter(true);
						stand.setStartOffset(1500);
						stand.setDuration(2000);

						AnimationSet anims = new AnimationSet(false);
						anims.addAnimation(fall);
						anims.addAnimation(stand);
						anims.setFillAfter(true);
						flowers[i].startAnimation(anims);

						// Only the last flower's end starts the basket sequence: the basket waits
						// 2 s, then slides right by twice its width over 2 s.
						if (i == flowers.length - 1) {
							TranslateAnimation check = new TranslateAnimation(
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									basketViewImg.getWidth() * 2,
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									0);
							check.setDuration(2000);
							check.setStartOffset(2000);
							check.setFillAfter(true);
							check.setFillEnabled(true);
							basketViewImg.startAnimation(check);
							check.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									Log.println(Log.ASSERT, "Log", "test");
									// The whole layout then jumps right by twice its width in 100
									// ms and slides back from one width to 0 over 1.5 s. As that
									// slide starts, every flower and the basket drop their
									// fill-after transforms, and its end makes the basket tappable
									// again.
									TranslateAnimation forward = new TranslateAnimation(
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE,
											flowersBasketlayout.getWidth() * 2,
											Animation.ABSOLUTE, 0,
											Animation.ABSOLUTE, 0);
									forward.setFillAfter(true);
									forward.setFillEnabled(true);
									forward.setDuration(100);
									flowersBasketlayout
											.startAnimation(forward);
									forward.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
										}
										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}
										@Override
										public void onAnimationEnd(
												Animation animation) {
											TranslateAnimation backward = new TranslateAnimation(
													Animation.ABSOLUTE,
													flowersBasketlayout
															.getWidth(),
													Animation.ABSOLUTE, 0,
													Animation.ABSOLUTE, 0,
													Animation.ABSOLUTE, 0);
											backward.setFillAfter(true);
											backward.setFillEnabled(true);
											backward.setDuration(1500);
											backward.setAnimationListener(new AnimationListener() {
												@Override
												public void onAnimationStart(
														Animation animation) {
													for (int fl = 0; fl < flowers.length; fl++) {
														flowers[fl]
																.clearAnimation();
													}
													basketViewImg
															.clearAnimation();
												}

												@Override
												public void onAnimationRepeat(
														Animation animation) {
												}

												@Override
												public void onAnimationEnd(
														Animation animation) {
													basketViewImg
															.setClickable(true);
												}
											});
											flowersBasketlayout
													.startAnimation(backward);
										}
									});
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Blows the shunk. A fresh sound player starts, and the view rises 50 px and grows to 1.2
	 * times its size, about its top-left corner, for the length of the sound. It then returns over
	 * 1 s, and only after that accepts taps again. The completion listener stops the player when
	 * the sound ends.
	 */
	private void startShankhAnimation() {
		try {
			shunkViewImg.setClickable(false);
			if (shankhSoundMusicPlayer != null) {
				shankhSoundMusicPlayer.release();
			}
			shankhSoundMusicPlayer = MediaPlayer.create(
					getApplicationContext(), R.raw.shankh_sound);
			try {
				shankhSoundMusicPlayer.start();
				TranslateAnimation translate = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50);
				translate.setDuration(shankhSoundMusicPlayer.getDuration());
				ScaleAnimation up = new ScaleAnimation(1, 1.2f, 1, 1.2f);
				up.setDuration(shankhSoundMusicPlayer.getDuration());
				AnimationSet shankhAnim = new AnimationSet(false);
				shankhAnim.addAnimation(translate);
				shankhAnim.addAnimation(up);
				shunkViewImg.startAnimation(shankhAnim);

				shankhAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						TranslateAnimation translate = new TranslateAnimation(
								Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, -50, Animation.ABSOLUTE, 0);
						translate.setDuration(1000);
						ScaleAnimation up = new ScaleAnimation(1.2f, 1, 1.2f,
								1);
						up.setDuration(1000);
						AnimationSet shankhAnim = new AnimationSet(false);
						shankhAnim.addAnimation(translate);
						shankhAnim.addAnimation(up);

						shunkViewImg.startAnimation(shankhAnim);

						shankhAnim.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								shunkViewImg.setClickable(true);
							}
						});
					}
				});
				shankhSoundMusicPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								shankhSoundMusicPlayer.stop();
							}
						});
			} catch (Exception e) {
				// Reached when starting the player or building the animation throws, e.g. on a
				// null player from MediaPlayer.create; taps are enabled again here because the
				// return animation that would enable them never starts.
				e.printStackTrace();
				shunkViewImg.setClickable(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true as soon as any reported network is in the CONNECTED state, logging each state
	 * it checks. A missing ConnectivityManager, a null or empty array, or no connected entry gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					Log.i("Class", info[i].getState().toString());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	int ad;
	int i=1,repeat;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One request serves both the banner load and the interstitial load.
		AdRequest adRequest = new AdRequest.Builder().build();

		setContentView(R.layout.temple);
		
		AdView mAdView = findViewById(R.id.adView);
		
		mAdView.loadAd(adRequest);

		ad =0;

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Create an interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.interstial_ad_unit_id));


		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {

			@Override
	        public void onAdClosed() {
	            super.onAdClosed();
	        }
	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            super.onAdFailedToLoad(errorCode);
	        }
	    });

		// The banner is made visible only when isNetworkAvailable finds a connected network;
		// otherwise its visibility stays as the layout set it.
		if(isNetworkAvailable(getApplicationContext())){
			if(mAdView!=null)
			mAdView.setVisibility(View.VISIBLE);
		}
		try {
			// The thread only posts the setup back to the UI thread, where the view lookups,
			// animations and listeners must run.
			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@SuppressLint("CutPasteId")
						@Override
						public void run() {
							lightView = findViewById(R.id.lightViewImg);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
								playPauseViewImg = findViewById(R.id.playPauseViewImg);
							} 

							playPauseViewImg
									.setBackgroundResource(R.drawable.play_img_img);

							// The light set holds alpha at 0.3 and a scale of 2 wide and 1 to 1.1
							// tall about the centre, while the rotation turns once every 7 s with
							// no end. Alpha and scale have no duration and fill after, so they sit
							// at their end values.
							final AlphaAnimation lightAlph = new AlphaAnimation(
									0.3f, 0.3f);
							lightAlph.setFillAfter(true);

							ScaleAnimation lightScale = new ScaleAnimation(2, 2, 1, 1.1f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							lightScale.setFillAfter(true);

							RotateAnimation lightRot = new RotateAnimation(0, 360,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							lightRot.setRepeatCount(Animation.INFINITE);
							lightRot.setInterpolator(new LinearInterpolator());
							lightRot.setDuration(7000);

							final AnimationSet lightSet = new AnimationSet(false);
							lightSet.addAnimation(lightScale);
							lightSet.addAnimation(lightRot);
							lightSet.addAnimation(lightAlph);

							lightView.startAnimation(lightSet);

							flameViewImg = findViewById(R.id.flameViewImg);

							photoLayout = findViewById(R.id.photoLayout);

							flowers[0] = findViewById(R.id.f1ViewImg);
							flowers[1] = findViewById(R.id.f2ViewImg);
							flowers[2] = findViewById(R.id.f3ViewImg);
							flowers[3] = findViewById(R.id.f4ViewImg);
							flowers[4] = findViewById(R.id.f5ViewImg);
							flowers[5] = findViewById(R.id.f6ViewImg);
							flowers[6] = findViewById(R.id.f7ViewImg);
							flowers[7] = findViewById(R.id.f8ViewImg);
							flowers[8] = findViewById(R.id.f9ViewImg);
							flowers[9] = findViewById(R.id.f10ViewImg);
							flowers[10] = findViewById(R.id.f11ViewImg);

							artiLayout = findViewById(R.id.artiLayout);
							findViewById(R.id.artiStand);

							// Both sound players exist before the first tap, so the Back handlers,
							// which call isPlaying on them, find an instance; each tap later
							// replaces its player.
							bellSoundMusicPlayer = MediaPlayer.create(
									getApplicationContext(), R.raw.bell_sound);
							shankhSoundMusicPlayer = MediaPlayer.create(
									getApplicationContext(), R.raw.shankh_sound);

							mpUri = Uri
									.parse("android.resource://com.syvolio.hanuman_door_lockscreen/" + R.raw.music);
							mp = MediaPlayer.create(DoorsActivity.this, mpUri);
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

							startFlameAnimation();

							artiLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// An artiLayoutX of 0 counts as not yet captured, so the home
									// point is read from the layout on the first tap; a layout
									// whose left really is 0 rereads it on every tap.
									if (artiLayoutX == 0) {
										artiLayoutX = artiLayout.getLeft();
										artiLayoutY = artiLayout.getTop();
									}
									// A live orbit thread means the layout is orbiting, so the tap
									// interrupts it and flies the layout home; otherwise the tap
									// flies it out.
									if (artiRotationAnimationThread != null
											&& artiRotationAnimationThread
													.isAlive()) {
										artiRotationAnimationThread
												.interrupt();
										endArtiAnimation();
									} else
										startArtiAnimation();
								}
							});

							playPauseViewImg
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											// Play releases the stopped player and builds a new
											// one from mpUri; its completion listener resets the
											// button image when the music ends.
											if (mp.isPlaying()) {
												playPauseViewImg
														.setBackgroundResource(R.drawable.play_img_img);
												mp.stop();
											} else {
												mp.release();
												mp = MediaPlayer.create(
														DoorsActivity.this,
														mpUri);
												mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
												playPauseViewImg
														.setBackgroundResource(R.drawable.pause_img);
												mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
													public void onCompletion(MediaPlayer mp) {
														playPauseViewImg
																.setBackgroundResource(R.drawable.play_img_img);
														if (mp.isPlaying()) {
															mp.stop();
														}
													}
												});
												mp.start();
											}
										}
									});
							flowersBasketlayout = findViewById(R.id.flowersBasketlayout);

							basketViewImg = findViewById(R.id.basketViewImg);
							basketViewImg
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startFlowersAnimation();
										}
									});

							bellFrameViewImg = findViewById(R.id.bellFrameViewImg);
							bellPoingViewImg = findViewById(R.id.bellPoingViewImg);
							bellFrameViewImg
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startBellAnimation();
										}
									});

							shunkViewImg = findViewById(R.id.shunkViewImg);
							shunkViewImg
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startShankhAnimation();
										}
									});
							
							try {
								ArrayList<String> all = new ArrayList<String>();
								// Assets are listed only while imgArr is null, and the field is
								// static, so later creations filter the already filtered list
								// again, which leaves it unchanged.
								if (imgArr == null) {
									imgArr = getResources().getAssets()
											.list("");
									all = new ArrayList<String>();
								}
								for (int r = 0; r < imgArr.length; r++) {
									if (imgArr[r].startsWith("crh")) {
										all.add(imgArr[r]);
									}
								}
								// The adapter is built only after imgArr holds the filtered names,
								// because its getCount and instantiateItem read that field.
								imgArr = all.toArray(new String[all.size()]);

								final ItemsAdapter adapter = new ItemsAdapter(
										getApplicationContext());
								itemsPager = findViewById(R.id.pager);
								itemsPager.setAdapter(adapter);

								frameViewImg = findViewById(R.id.frameViewImg);
								frameViewImg
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												// Tapping the frame moves to the next page and wraps
												// at the end: with 5 pages, page 4 goes back to 0.
												int current = itemsPager
														.getCurrentItem();
												if (current < adapter.getCount() - 1)
													itemsPager.setCurrentItem(
															current + 1, true);
												else
													itemsPager.setCurrentItem(
															0, true);
											}
										});

								itemsPager
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
											@Override
											public void onPageScrollStateChanged(
													int state) {
											}

											@Override
											public void onPageScrolled(
													int position,
													float positionOffset,
													int positionOffsetPixels) {
											}

											@Override
											public void onPageSelected(int position) {
											}
										});

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}
			}).start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While shouldExit is set, Back takes the default handling, which reaches
			// onBackPressed.
			if (shouldExit) {
				return super.onKeyDown(keyCode, event);
			}
			// With shouldExit cleared, Back only stops whichever players are playing, resets the
			// play button image and consumes the key; an IllegalStateException from a player is
			// logged and the rest is skipped.
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
				if (shankhSoundMusicPlayer.isPlaying()) {
					shankhSoundMusicPlayer.stop();
				}
				if (bellSoundMusicPlayer.isPlaying()) {
					bellSoundMusicPlayer.stop();
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
			playPauseViewImg
					.setBackgroundResource(R.drawable.play_selector);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		displayInterstitial();
		ad = 1;

		if (mp.isPlaying()) {
			mp.stop();
		}
		if (shankhSoundMusicPlayer.isPlaying()) {
			shankhSoundMusicPlayer.stop();
		}
		if (bellSoundMusicPlayer != null && bellSoundMusicPlayer.isPlaying()) {
			bellSoundMusicPlayer.stop();
		}

		super.onBackPressed();
	}

	private void displayInterstitial() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			finish();
		}
	}

	/**
	 * Pager adapter that makes one ImageView per entry of imgArr, decoding the asset of that name;
	 * it uses the View-container overloads of PagerAdapter.
	 */
	class ItemsAdapter extends PagerAdapter {

		Context context;

		public ItemsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgArr.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView itemImg = new ImageView(DoorsActivity.this);
			try {
				InputStream photo = getResources().getAssets().open(
						imgArr[position]);
				itemImg.setImageDrawable(Drawable
						.createFromStream(new BufferedInputStream(photo), null));
				photo.close();
				((ViewPager) container).addView(itemImg, 0);
				return itemImg;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return itemImg;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is its view itself, so equality here matches a page to its view.
			return view.equals(object);
		}
	}

	@Override
	public void onAppEvent(String name, String info) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The orbit ends and the players go with the screen.
		if (artiRotationAnimationThread != null) {
			artiRotationAnimationThread.interrupt();
		}
		// A MediaPlayer may be released from any state, so players that are stopped, playing or
		// finished are all freed here.
		if (mp != null) {
			mp.release();
		}
		if (bellSoundMusicPlayer != null) {
			bellSoundMusicPlayer.release();
		}
		if (shankhSoundMusicPlayer != null) {
			shankhSoundMusicPlayer.release();
		}
	}
}
