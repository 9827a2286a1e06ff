/*
 * Splits text into words with a single Jieba segmenter in SEARCH mode and returns the word text of
 * each token. The segmenter is static and shared by every instance and call. The list form
 * segments each string in turn and joins all their words into one flat list.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.huaban.analysis.jieba.JiebaSegmenter;
import com.huaban.analysis.jieba.SegToken;

import java.util.ArrayList;
import java.util.List;

public class WordSeg extends BaseMethod {
   private static JiebaSegmenter segmenter = new JiebaSegmenter();

    @Override
    public String getMethodSignature() {
        return "wordseg";
    }

    public List<String> apply(String inStr) {
        if (inStr == null) {
            return null;
        }
        List<String> segList = new ArrayList<String>();
        // SEARCH mode can also emit shorter sub-words of long words, so the output may hold
        // overlapping tokens.
        List<SegToken> tokenList = segmenter.process(inStr, JiebaSegmenter.SegMode.SEARCH);
        for (SegToken segToken : tokenList) {
            segList.add(segToken.word);
        }

        return segList;
    }

    public List<String> apply(List<String> inStrs) {
        if (inStrs == null) {
            return null;
        }
        List<String> segList = new ArrayList<String>();
        // Words are appended in input order with no marker between strings, so it cannot be seen
        // which string each word came from.
        for (String str : inStrs) {
            List<SegToken> tokenList = segmenter.process(str, JiebaSegmenter.SegMode.SEARCH);
            for (SegToken segToken : tokenList) {
                segList.add(segToken.word);
            }
        }
        return segList;
    }
}
