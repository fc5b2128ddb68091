/*
 * Declares a callback that receives a LexiconData dictionary to use.
 */
package com.melvabex.assist;

public interface DictionaryListener {
    // 设置字典
    public void setDictionary(LexiconData ld);
}
