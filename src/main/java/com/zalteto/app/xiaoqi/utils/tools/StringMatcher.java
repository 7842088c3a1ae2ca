package com.zalteto.app.xiaoqi.utils.tools;

/**
 * Util class for matching some type of strings.
 */
public class StringMatcher {

	/**
     * Hangul initial consonants, used to match a Korean string
     * against input made of initial consonants.
     */
    
    private static final char[] initialConsonants = //
		{ '\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139',
		  '\u3141', '\u3142', '\u3143', '\u3145', '\u3146', '\u3147',
		  '\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d',
		  '\u314e' };
      
	/**
     * Verifies if initials input matches the content to show.
     * 
     * @param value the content to search in
     * @param inputString the input to match
     * @return true if the strings matches otherwise false
     */
    public static boolean matchInitials(String value, String inputString)
    {        
        // Start traverse the input string
        int inputStartIdx = 0;
        // Keep a counter for match this traverse if succeed
        int inputCount = 0;

        // In case no content, or input exceeded the length of free text
        if (value == null || inputString == null 
            || inputString.length() > value.length())
            return false;

        // Empty input matches any content
        if (inputString.length() == 0)
            return true;

        // The value index advances on every step, but the input index advances only on a match.
        // A mismatch restarts the input one char after where the partial match began, so the
        // input must match one contiguous run somewhere. Example: value "abcd" with input "bc"
        // skips 'a', then matches b and c, giving true. Input "bd" matches b, fails on c against
        // d and finds no other start, giving false. Value "aab" with input "ab" gives true.
        do 
        {
            // Initial consonant matching:
            // If the input character can be regarded as a part of initial
            // consonant collection
            if (isHangul(value.charAt(inputStartIdx))
                && isInitialConsonant(inputString.charAt(inputCount)))
            {
                // If the input can be regarded as initail consonant, check
                // if matches first input
                // Case 3, regard as initial consonant matching
                if (inputString.charAt(inputCount) 
                    == toInitialConsonant(value.charAt(inputStartIdx)))
                {
                    // Make Count stand for the Idx of input,
                    // start Free matching
                    inputStartIdx ++;
                    inputCount ++;
                }
                else
                {
                    // Case 2:
                    // A partial match failed: start again one char after
                    // where it began.
                    inputStartIdx -= inputCount;
                    inputCount = 0;

                    // Then move startIdx forward to find the next
                    inputStartIdx ++;
                }
            }
            else
            {
                // FreeTextType matching:
                // If regular char matching, make a step forward
                if (inputString.charAt(inputCount) 
                    == value.charAt(inputStartIdx))
                {
                    // Make Count stand for the Idx of input,
                    // start Free matching
                    inputStartIdx ++;
                    inputCount ++;
                }
                else
                {
                    // Case 1:
                    // A partial match failed: start again one char after
                    // where it began.
                    inputStartIdx -= inputCount;
                    inputCount = 0;
                    
                    // Then move startIdx forward to find the next
                    inputStartIdx ++;
                }
            }
        }
        // Stops at the end of value, or once every input char has matched.
        while (inputStartIdx < value.length() 
               && inputCount < inputString.length());
    
        // Case 2:
        // If not input matched successfully at last
        // Then not matching, return.
        // Case 3:
        // If successfully match actual length of input string
        // Then matching and return.
        return (inputCount == inputString.length());
    }
    
    /**
     * Whether a character is a Hangul character:
     * Condition: 0xAC00 <= ch <= 0xD7A3.
     */
    private static boolean isHangul(char ch)
    {
        // The range 0xAC00..0xD7A3 is inclusive and holds 11172 syllables, which is 19 initial
        // consonants × 588.
        return !(ch < 0xAC00 || ch > 0xD7A3);
    }

    /**
     * Return if a character is an initial consonant.
     */
    private static boolean isInitialConsonant(char ch)
    {
        boolean bReturn = false;
        
        for(char v: initialConsonants)
        {
            if (ch == v)
            {
                // Consider the Hangul, check if the character matches
                // initial consonant of Hangul
                bReturn = true;
                break;
            }
        }

        return bReturn;
    }

    /**
     * Return the corresponding initial consonant,
     * if the given character is a character within hangul.
     */
    private static char toInitialConsonant(char ch)
    {
        // Each initial consonant covers 588 consecutive Hangul syllables
        if (isHangul(ch))
            ch = initialConsonants[(ch - 0xAC00) / 588];
        
        return ch;
    }
}
