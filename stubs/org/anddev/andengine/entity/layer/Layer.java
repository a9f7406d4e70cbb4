/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

/** A layer holds entities, updated in the order they were added, and the touch areas registered on it. */
public class Layer implements ILayer {
	private final ArrayList<IEntity> mEntities;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

	public Layer(final int pCapacity) {
		this.mEntities = new ArrayList<IEntity>(pCapacity);
	}

	public int getEntityCount() {
		return this.mEntities.size();
	}

	public IEntity getEntity(final int pIndex) {
		return this.mEntities.get(pIndex);
	}

	@Override
	public void addEntity(final IEntity pEntity) {
		this.mEntities.add(pEntity);
	}

	@Override
	public boolean removeEntity(final IEntity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	@Override
	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	@Override
	public List<ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IEntity entity : new ArrayList<IEntity>(this.mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
