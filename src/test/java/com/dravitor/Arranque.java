/*
 * For each of the four tabs, pestana switches to it and disponer returns the laid-out screen.
 * describir then prints its visible texts and bitmap sizes, and the screen is drawn into a bitmap
 * the size of the configured display.
 */
package com.dravitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start on this host: the stand-in servers and com.dravitor.Main under Robolectric. It
 * shows each tab in turn, prints what it shows and writes it to target/pantalla-N.png.
 * Run with: mvn -B test -Dtest=Arranque
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Arranque extends PruebaBase {

	@Test
	public void iniciar() throws IOException {
		Main main = iniciarMain();
		for (int i = 0; i < 4; i++) {
			pestana(main, i);
			View pantalla = disponer(main);
			System.out.println("=== Pestaña " + main.getTabHost().getCurrentTabTag() + " ===");
			describir(pantalla, "");
			// 360 by 640 pixels equals the w360dp-h640dp qualifiers at mdpi, where one dp is one
			// pixel, so the whole screen fits.
			Bitmap imagen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
			pantalla.draw(new Canvas(imagen));
			// try-with-resources closes the file even if compress throws; the target directory
			// must already exist.
			try (FileOutputStream salida = new FileOutputStream("target/pantalla-" + i + ".png")) {
				imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
			}
		}
	}

	/**
	 * Walks the tree depth-first, two spaces deeper per level. Any view that is not VISIBLE is
	 * skipped with its whole subtree.
	 */
	private static void describir(View vista, String sangria) {
		if (vista.getVisibility() != View.VISIBLE)
			return;
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			System.out.println(sangria + vista.getClass().getSimpleName() + ": " + ((TextView) vista).getText());
		// ImageViews report their drawable and other views their background; only bitmap drawables
		// print, with their intrinsic size.
		Drawable dibujo = vista instanceof ImageView ? ((ImageView) vista).getDrawable() : vista.getBackground();
		if (dibujo instanceof BitmapDrawable)
			System.out.println(sangria + vista.getClass().getSimpleName() + ": imagen " + dibujo.getIntrinsicWidth() + "x" + dibujo.getIntrinsicHeight());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				describir(((ViewGroup) vista).getChildAt(i), sangria + "  ");
	}
}
