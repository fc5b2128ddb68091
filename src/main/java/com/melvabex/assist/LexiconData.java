/*
 * Gson payload for a lexicon made of a trashalk TacticsInfo and a WordLists field read from the
 * JSON key filedDirector.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LexiconData extends BaseData {

	/**
	 * Captures the full generic type ApiResponse<LexiconData>, so Gson can parse the envelope even
	 * though generic type arguments are erased at runtime.
	 */
	public static final Type TYPE = new TypeToken<ApiResponse<LexiconData>>() {
	}.getType();

	@SerializedName("lexicon")
	private Lexicon lexicon;

	public LexiconData() {
	}

	public Lexicon getLexicon() {
		return lexicon;
	}

	public static class Lexicon {
		@SerializedName("trashalk")
		private TacticsInfo trashalk;

		@SerializedName("filedDirector")
		private WordLists fieldDirector;

		public Lexicon() {
		}

		public TacticsInfo getTrashalk() {
			return trashalk;
		}

		public WordLists getFieldDirector() {
			return fieldDirector;
		}
	}
}
