package com.minotix.AdTwigLibrary.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF with android.graphics.Movie, looping over its duration.
 */
public class GifMovieView extends View {

	private Movie movie;
	private long inicioMovie;

	public GifMovieView(Context context, InputStream stream) {
		super(context);
		movie = Movie.decodeStream(stream);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stream that does not decode leaves the view empty.
		if (movie == null)
			return;
		long ahora = SystemClock.uptimeMillis();
		if (inicioMovie == 0)
			inicioMovie = ahora;
		int duracion = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((ahora - inicioMovie) % duracion));
		movie.draw(canvas, 0, 0);
		invalidate();
	}
}
