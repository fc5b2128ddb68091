/*
 * Gson model of phrase lists grouped in two ways: by game situation and by player position. Each
 * nested class holds five string lists, each tagged with a Label whose index is the number that
 * getByType takes. Every list starts empty and immutable, so a key missing from the JSON gives an
 * empty list rather than null.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TacticsInfo {
	@SerializedName("situation")
	private SituationTactics situation;

	@SerializedName("position")
	private PositionTactics position;


	public TacticsInfo() {
	}

	public SituationTactics getSituation() {
		return situation;
	}

	public PositionTactics getPosition() {
		return position;
	}

	/**
	 * Lists of phrases keyed by the kind of in-game situation.
	 */
	public static class SituationTactics {
		@SerializedName("disobedience")
		@Label(label = "不听指挥", index = 1)
		private List<String> disobedience = Collections.emptyList();

		@SerializedName("offLine")
		@Label(label = "挂机", index = 2)
		private List<String> offLine = Collections.emptyList();

		@SerializedName("claimHead")
		@Label(label = "送人头", index = 3)
		private List<String> claimHead = Collections.emptyList();

		@SerializedName("traitor")
		@Label(label = "水平太菜", index = 4)
		private List<String> traitor = Collections.emptyList();

		@SerializedName("rookie")
		@Label(label = "新手", index = 5)
		private List<String> rookie = Collections.emptyList();

		public SituationTactics() {
		}

		public List<String> getDisobedience() {
			return disobedience;
		}

		/**
		 * Maps a Label index to its list: getByType(2) returns offLine, whose Label index is 2.
		 */
		public List<String> getByType(int type) {
			switch (type) {
				case 1:
					return getDisobedience();
				case 2:
					return getOffLine();
				case 3:
					return getClaimHead();
				case 4:
					return getTraitor();
				case 5:
					return getRookie();
				default:
					// Any type outside 1 to 5 gives null, not an empty list, so callers must check
					// for null.
					return null;
			}
		}

		public List<String> getOffLine() {
			return offLine;
		}

		public List<String> getClaimHead() {
			return claimHead;
		}

		public List<String> getTraitor() {
			return traitor;
		}

		public List<String> getRookie() {
			return rookie;
		}
	}

	/**
	 * Lists of phrases keyed by lane or role position, numbered the same way as their Label
	 * indexes.
	 */
	public static class PositionTactics {
		@SerializedName("wild")
		@Label(label = "打野", index = 1)
		private List<String> wild = Collections.emptyList();

		@SerializedName("upper")
		@Label(label = "上单", index = 2)
		private List<String> upper = Collections.emptyList();

		@SerializedName("assist")
		@Label(label = "辅助", index = 3)
		private List<String> assist = Collections.emptyList();

		@SerializedName("fire")
		@Label(label = "射手", index = 4)
		private List<String> fire = Collections.emptyList();

		@SerializedName("middle")
		@Label(label = "中单", index = 5)
		private List<String> middle = Collections.emptyList();

		public PositionTactics() {
		}

		public List<String> getWild() {
			return wild;
		}

		/**
		 * getByType(3) returns assist, whose Label index is 3; an unknown type returns null.
		 */
		public List<String> getByType(int type) {
			switch (type) {
				case 1:
					return getWild();
				case 2:
					return getUpper();
				case 3:
					return getAssist();
				case 4:
					return getFire();
				case 5:
					return getMiddle();
				default:
					return null;
			}
		}

		public List<String> getUpper() {
			return upper;
		}

		public List<String> getAssist() {
			return assist;
		}

		public List<String> getFire() {
			return fire;
		}

		public List<String> getMiddle() {
			return middle;
		}
	}
}
