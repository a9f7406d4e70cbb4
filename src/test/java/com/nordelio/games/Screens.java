/*
 * Builds a plain-text dump of what the Host's top activity shows, for tests to search and for
 * printing. describe(Host) chooses the path. A BaseGameActivity gets its scene walked layer by
 * layer, then its child scenes, then the camera's HUD indented two spaces. Any other activity gets
 * its decor view tree walked. Entity lines come from describe(IEntity), which adds the string for
 * Text and the asset path that image() finds for sprites. All output goes into one StringBuilder
 * handed down the recursion, with the indent growing two spaces per level.
 */
package com.nordelio.games;

import static com.nordelio.games.Host.field;

import java.util.Map;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** What a screen holds, as text: an engine scene's layers and entities, or an Android view tree. */
public final class Screens {
	public static String describe(final Host pHost) {
		final Activity activity = pHost.top();
		// The header line carries only the top activity's simple class name, such as "==
		// MainMenuActivity".
		final StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		if (activity instanceof org.anddev.andengine.ui.activity.BaseGameActivity) {
			describe(out, pHost.scene(), "");
			// The HUD is reached through the camera rather than the scene, so it is walked on its
			// own; a null HUD adds no "hud:" line.
			final Scene hud = pHost.engine().getEngineOptions().getCamera().getHUD();
			if (hud != null) {
				out.append("hud:\n");
				describe(out, hud, "  ");
			}
		} else {
			describe(out, activity.getWindow().getDecorView(), "");
		}
		return out.toString();
	}

	/** Every entity of the scene, its child scenes and the camera's HUD, one per line. */
	private static void describe(final StringBuilder pOut, final Scene pScene, final String pIndent) {
		// Layers are walked in index order and each entity line is prefixed with its layer index,
		// such as "layer 1: Sprite ...". Each layer is cast to Layer to get its entity count and
		// entities.
		final ILayer[] layers = (ILayer[]) field(pScene, "mLayers");
		for (int i = 0; i < layers.length; i++) {
			final Layer layer = (Layer) layers[i];
			for (int j = 0; j < layer.getEntityCount(); j++) {
				pOut.append(pIndent).append("layer ").append(i).append(": ").append(describe(layer.getEntity(j))).append('\n');
			}
		}
		// A child scene recurses with two more spaces of indent, so each deeper child scene nests
		// further; a null child ends the chain.
		final Scene child = (Scene) field(pScene, "mChildScene");
		if (child != null) {
			pOut.append(pIndent).append("child scene:\n");
			describe(pOut, child, pIndent + "  ");
		}
	}

	public static String describe(final IEntity pEntity) {
		// Every entity is taken as a Shape to read its position, size and visibility.
		final Shape shape = (Shape) pEntity;
		Class<?> type = shape.getClass();
		// Anonymous subclasses have an empty simple name, so the loop climbs superclasses until it
		// finds a named one; an anonymous Sprite subclass prints as "Sprite".
		while (type.getSimpleName().isEmpty()) {
			type = type.getSuperclass();
		}
		String what = "";
		if (shape instanceof Text) {
			what = " \"" + text((Text) shape) + "\"";
		} else if (shape instanceof Sprite || shape instanceof AnimatedSprite) {
			// The region's field name is chosen by whether the shape is a Sprite; a null region
			// leaves the image part out.
			final Object region = field(shape, shape instanceof Sprite ? "mTextureRegion" : "mTiledTextureRegion");
			what = region == null ? "" : " " + image(region);
			if (shape instanceof AnimatedSprite) {
				what += " tile " + ((AnimatedSprite) shape).getCurrentTileIndex();
			}
		}
		// %.0f rounds position and size to whole numbers, and a shape that is not visible gets "
		// (hidden)", for example: Text "Play" at 10,20 size 80x30.
		return String.format("%s%s at %.0f,%.0f size %.0fx%.0f%s", type.getSimpleName(), what, shape.getX(), shape.getY(),
				shape.getWidth(), shape.getHeight(), shape.isVisible() ? "" : " (hidden)");
	}

	/** The asset the region shows: the image the texture holds at the region's position (a tileset's tile is shown as image@x,y). */
	@SuppressWarnings("unchecked")
	public static String image(final Object pRegion) {
		// The sources map is keyed by "x,y" strings, built here the same way as position.
		final Map<String, Object> sources = (Map<String, Object>) field(field(pRegion, "mTexture"), "mTextureSources");
		final String position = field(pRegion, "mTexturePositionX") + "," + field(pRegion, "mTexturePositionY");
		// A source at exactly the region's position gives its asset path alone. Otherwise the
		// region is taken as a tile of the source keyed "0,0" and printed as path@x,y, for example
		// "tiles.png@64,0".
		if (sources.containsKey(position)) {
			return String.valueOf(field(sources.get(position), "mAssetPath"));
		}
		return field(sources.get("0,0"), "mAssetPath") + "@" + position;
	}

	public static String text(final Text pText) {
		return (String) field(pText, "mText");
	}

	private static void describe(final StringBuilder pOut, final View pView, final String pIndent) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so hidden or gone
		// children never print.
		if (pView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids above this bound are printed by resource entry name, as in "Button back". An
		// ImageView without such an id still prints as a bare "ImageView". Other views print
		// nothing, but their children are still walked.
		if (pView.getId() != View.NO_ID && pView.getId() > 0x7f000000) {
			pOut.append(pIndent).append(pView.getClass().getSimpleName()).append(' ')
					.append(pView.getResources().getResourceEntryName(pView.getId())).append('\n');
		} else if (pView instanceof ImageView) {
			pOut.append(pIndent).append("ImageView\n");
		}
		// Children are indented two spaces past their parent even when the parent printed no line.
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				describe(pOut, ((ViewGroup) pView).getChildAt(i), pIndent + "  ");
			}
		}
	}
}
