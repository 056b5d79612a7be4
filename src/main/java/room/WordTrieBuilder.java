/*
 * Turns a word set into a nested HashMap trie. Each node maps a Character to its child and also
 * holds the String key isEnd, which is 1 where a word ends and 0 elsewhere. Character keys never
 * equal that String key.
 */
package room;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WordTrieBuilder {

    public HashMap root;

    @SuppressWarnings("unchecked")
    private void insertWords(Set<String> words){
        // Each build replaces the previous trie. A word that is a prefix of another only sets
        // isEnd on an existing node, which is never reset to 0.
        root = new HashMap(words.size());
        for (String _word : words) {
            _word = _word.toLowerCase();
            Map curMap = root;
            for (int i = 0; i < _word.length(); i++) {
                char c = _word.charAt(i);
                Map<String, String> subMap = (Map<String, String>) curMap.get(c);
                if (subMap != null) {
                    curMap = subMap;
                } else {
                    Map<String, String> newSubMap = new HashMap<String, String>();
                    newSubMap.put("isEnd", "0");
                    curMap.put(c, newSubMap);
                    curMap = newSubMap;
                }

                if (i == _word.length() - 1) {
                    curMap.put("isEnd", "1");
                }
            }
        }
    }

    /**
     * 从set中构建Map
     */
    @SuppressWarnings("rawtypes")
    public Map buildTrie(Set<String> words){
        try{
            insertWords(words);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // If insertion throws before root is assigned, as with a null set, the previous root or
        // null is returned.
        return root;
    }
}
