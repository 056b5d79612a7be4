/*
 * Finds and masks words from a fixed set by walking a lower-cased character trie built by
 * WordTrieBuilder. matchLength follows the trie from one position and reports the matched length.
 * findWords, containsSensitiveWord and maskSensitiveWords scan every start position through it.
 */
package room;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SensitiveWordFilter {
    public static int matchMode=1;//1为默认情况，则最少匹配一次即为匹配到，2为最大匹配，即匹配到最后一个字

    /**
     * 敏感词库
     */
    @SuppressWarnings("rawtypes")
    private Map wordTrie=null;

    @SuppressWarnings("rawtypes")
    public SensitiveWordFilter(Set<String> words){
        WordTrieBuilder builder = new WordTrieBuilder();
        wordTrie = builder.buildTrie(words);
    }

    // 匹配长度
    public int matchLength(String content, int startIndex, int matchType){
        String txt = content.toLowerCase();
        char word;
        Map nowMap = wordTrie;
        boolean flag = false;
        int len = 0;
        int endLen = 0;
        for(int i = startIndex; i < txt.length(); i++){
            word = txt.charAt(i);
            nowMap = (Map) nowMap.get(word);
            if (nowMap == null) break;
            len++;
            if ("1".equals(nowMap.get("isEnd"))){
                // 标志位为1
                flag = true;
                endLen = len;
                // 如果不是最大匹配规则，则直接返回
                if (matchMode == matchType){
                    break;
                }
            }
        }
        len = endLen;
        // Matches shorter than two characters are discarded, so one-letter words in the set never
        // count.
        if(len < 2 || !flag){
            len = 0;
        }
        return len;
    }

    // 敏感词汇列表
    @SuppressWarnings("WeakerAccess")
    public Set<String> findWords(String content, int matchType){
        Set<String> wordSet = new HashSet<String>();
        String txt;
        for(int i = 0; i<content.length(); i++){
            int length = matchLength(content, i, matchType);
            if(length > 0){
                // 敏感词汇
                txt = content.substring(i, i+length);
                wordSet.add(txt);
                // Jumps past the matched word so no match starting inside it is searched; the
                // loop's own i++ supplies the last step.
                i+=length-1;
            }
        }
        return wordSet;
    }

    /**
     * 判断文字是否包含敏感字符
     */
    @SuppressWarnings("unused")
    public boolean containsSensitiveWord(String txt, int matchType){
        int measure = 0;
        for(int i = 0; i<txt.length(); i++){
            int length = matchLength(txt, i, matchType);
            if(length > 0){
                // 存在
                measure = 1;
            }
        }
        return measure>0;
    }

    /**
     * 替换敏感字符
     */
    @SuppressWarnings("unused")
    public String maskSensitiveWords(String content, int matchType, String replaceChar){
        Set<String> sensitive = findWords(content, matchType);
        String text = content;
        for(String s:sensitive){
           // Each distinct found word, in its original casing, is replaced in full by one
           // replaceChar, not one per character.
           text = text.replace(s, replaceChar);
        }
        return text;
    }
}
