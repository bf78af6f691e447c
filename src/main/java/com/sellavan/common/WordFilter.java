/*
 * Builds a character trie from the words in an asset file, one word per line. loadWordSet reads
 * the lines into a set, which removes duplicates, and buildWordTree turns them into nested
 * HashMaps with one level per character. Each node holds its child nodes keyed by Character plus
 * an "isEnd" entry, set to "1" where a word ends and "0" otherwise.
 */
package com.sellavan.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 关键词过滤器
 * 
 */
public final class WordFilter {
    private Context context;
    /**
     * Null until buildWordTree runs; each call replaces it with a new tree.
     */
    public HashMap wordTree;

    public WordFilter(Context context) {
        this.context = context;
    }

    /**
     * 加载敏感词集合
     * 
     */
    private Set<String> loadWordSet() {
        Set<String> wordSet = new HashSet<String>();

        try {
            // Any IOException, including a missing asset, is printed, and the method returns an
            // empty or partial set.
            InputStream stream = context.getAssets().open("FWords.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream));
            String word = "";
            while ((word = reader.readLine()) != null) {
                wordSet.add(word);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return wordSet;
    }

    /**
     * 设置敏感词树
     * 
     */
    @SuppressWarnings("unchecked")
    public Map buildWordTree() {
        try {
            Set<String> wordSet = loadWordSet();
            wordTree = new HashMap(wordSet.size());
            Iterator<String> iterator = wordSet.iterator();
            Map node = wordTree;
            while ((iterator != null) && iterator.hasNext()) {
                String tmpWord = iterator.next();
                node = wordTree;
                // Example: "ab" and "abc" give root → a → b → c, with isEnd "0" at a and "1" at b
                // and c; shared prefixes reuse existing nodes. An empty line adds nothing.
                for (int i = 0; i < tmpWord.length(); i++) {
                    char tmp = tmpWord.charAt(i);
                    // The keys are autoboxed Character values, so they never collide with the
                    // String key "isEnd".
                    Object tmpNode = node.get(tmp);
                    if (tmpNode == null) {
                        HashMap newNode = new HashMap();
                        newNode.put("isEnd", "0");
                        node.put(tmp, newNode);
                        node = newNode;
                    } else {
                        node = (Map) tmpNode;
                    }
                    // The end mark is also set on an existing node, so a word that is a prefix of
                    // another word still records its end.
                    if (i == tmpWord.length() - 1) {
                        node.put("isEnd", "1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordTree;
    }

}
