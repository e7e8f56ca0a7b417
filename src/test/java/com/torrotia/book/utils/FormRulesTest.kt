/*
 * Checks with JUnit under Robolectric what the form rules accept: a username must be a complete
 * email, a hyphenated Latin first name passes while a one-letter last name and Arabic script fail,
 * and a blank string counts as empty. It also checks that PasswordStrength rises from NONE through
 * WEAK, GOOD and STRONG.
 */
package com.torrotia.book.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormRulesTest {

    @Test
    fun loginNamesAreEmailsAndNamesAreEnglishLetters() {
        assertTrue(FieldValidator.isValidUsername("sara@example.com"))
        assertFalse(FieldValidator.isValidUsername("sara@"))
        assertTrue(FieldValidator.isValidFirstName("Anne-Marie"))
        assertFalse(FieldValidator.isValidLastName("A"))
        assertFalse(FieldValidator.isValidFirstName("سارة"))
        assertFalse(FieldValidator.hasValue("  "))
    }

    @Test
    fun passwordStrengthGrowsWithLengthAndCharacterKinds() {
        assertEquals(PasswordStrength.NONE, PasswordStrength.evaluate("abc"))
        // A space gives NONE even with a digit and a symbol present.
        assertEquals(PasswordStrength.NONE, PasswordStrength.evaluate("has space1!"))
        assertEquals(PasswordStrength.WEAK, PasswordStrength.evaluate("abcdef"))
        // Ten lowercase letters reach GOOD on length alone, while the nine characters below need a
        // digit and a symbol to reach STRONG.
        assertEquals(PasswordStrength.GOOD, PasswordStrength.evaluate("abcdefghij"))
        assertEquals(PasswordStrength.STRONG, PasswordStrength.evaluate("abcdefg1!"))
    }
}
