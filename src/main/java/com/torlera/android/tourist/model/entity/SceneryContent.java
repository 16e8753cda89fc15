/*
 * Groups a list of SightFragments with one SightVo. Both are stored and returned by reference with
 * no copying or null checks, so either may be null.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.tourist.model.cateEntity.SightVo;

import java.util.List;

public class SceneryContent {

	private List<SightFragments> sightFragments;

	private SightVo sightVo;

	public List<SightFragments> getSightFragments() {
		return sightFragments;
	}

	public SightVo getSightVo() {
		return sightVo;
	}

	public void setSightFragments(List<SightFragments> sightFragments) {
		this.sightFragments = sightFragments;
	}

	public void setSightVo(SightVo sightVo) {
		this.sightVo = sightVo;
	}

}
