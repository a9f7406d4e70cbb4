/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.content.Context;

/**
 * Reads a Tiled map (.tmx) from the assets: map and tile size, tilesets (firstgid, image beside the map, loaded
 * into a texture), tile layers with CSV data, and object groups with each object's name, type, x and y.
 */
public class TMXLoader {
	private final Context mContext;
	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;

	public TMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
		this.mContext = pContext;
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
	}

	public TMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			final String folder = pAssetPath.substring(0, pAssetPath.lastIndexOf('/') + 1);
			return this.load(pContext, document.getDocumentElement(), folder);
		} catch (final Exception e) {
			throw new TMXLoadException("Could not load TMX map: " + pAssetPath, e);
		}
	}

	private TMXTiledMap load(final Context pContext, final Element pMap, final String pFolder) {
		final int columns = Integer.parseInt(pMap.getAttribute("width"));
		final int rows = Integer.parseInt(pMap.getAttribute("height"));
		final int tileWidth = Integer.parseInt(pMap.getAttribute("tilewidth"));
		final int tileHeight = Integer.parseInt(pMap.getAttribute("tileheight"));
		final TMXTiledMap map = new TMXTiledMap(columns, rows, tileWidth, tileHeight);

		final ArrayList<TextureRegion> regionsByGid = new ArrayList<TextureRegion>();
		regionsByGid.add(null);
		final NodeList tilesets = pMap.getElementsByTagName("tileset");
		for (int i = 0; i < tilesets.getLength(); i++) {
			final Element tileset = (Element) tilesets.item(i);
			final int firstGid = Integer.parseInt(tileset.getAttribute("firstgid"));
			final int width = Integer.parseInt(tileset.getAttribute("tilewidth"));
			final int height = Integer.parseInt(tileset.getAttribute("tileheight"));
			final Element image = (Element) tileset.getElementsByTagName("image").item(0);
			final AssetTextureSource source = new AssetTextureSource(pContext, pFolder + image.getAttribute("source"));
			final Texture texture = new Texture(source.getWidth(), source.getHeight(), this.mTextureOptions);
			texture.addTextureSource(source, 0, 0);
			this.mTextureManager.loadTexture(texture);
			// Tiles are cut as a plain grid from the image's top left corner; this stub ignores
			// tileset spacing and margin, which AndEngine's tilesets apply.
			final int tilesPerRow = source.getWidth() / width;
			final int tileCount = tilesPerRow * (source.getHeight() / height);
			for (int index = 0; index < tileCount; index++) {
				while (regionsByGid.size() <= firstGid + index) {
					regionsByGid.add(null);
				}
				regionsByGid.set(firstGid + index, new TextureRegion(texture, (index % tilesPerRow) * width, (index / tilesPerRow) * height, width, height));
			}
		}

		final NodeList layers = pMap.getElementsByTagName("layer");
		for (int i = 0; i < layers.getLength(); i++) {
			final Element data = (Element) ((Element) layers.item(i)).getElementsByTagName("data").item(0);
			// Only CSV tile data is read here; AndEngine's loader also reads base64 data,
			// compressed or not. Such data would fail to parse here and come out as a
			// TMXLoadException.
			final String[] gids = data.getTextContent().trim().split("\\s*,\\s*");
			final TMXTile[][] tiles = new TMXTile[rows][columns];
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					final int gid = Integer.parseInt(gids[row * columns + column]);
					final TextureRegion region = gid > 0 && gid < regionsByGid.size() ? regionsByGid.get(gid) : null;
					tiles[row][column] = new TMXTile(gid, column * tileWidth, row * tileHeight, region);
				}
			}
			map.getTMXLayers().add(new TMXLayer(tiles, columns * tileWidth, rows * tileHeight));
		}

		final NodeList groups = pMap.getElementsByTagName("objectgroup");
		for (int i = 0; i < groups.getLength(); i++) {
			final TMXObjectGroup group = new TMXObjectGroup();
			final NodeList objects = ((Element) groups.item(i)).getElementsByTagName("object");
			for (int j = 0; j < objects.getLength(); j++) {
				final Element object = (Element) objects.item(j);
				// Only the name, type and rounded x and y are kept; AndEngine's objects also carry
				// width, height and properties.
				group.getTMXObjects().add(new TMXObject(object.hasAttribute("name") ? object.getAttribute("name") : null,
						object.getAttribute("type"), Math.round(Float.parseFloat(object.getAttribute("x"))), Math.round(Float.parseFloat(object.getAttribute("y")))));
			}
			map.getTMXObjectGroups().add(group);
		}
		return map;
	}
}
