package app.values

/**
 * The leaf rules that the model's `matches…` and `isEmpty…` helpers rest on.
 */
object Compare {
    /** Null, an empty string or an empty collection. */
    fun isEmpty(value: Any?): Boolean =
        value == null || (value is String && value.isEmpty()) || (value is Collection<*> && value.isEmpty())

    /** Null or blank, so a name of only spaces is empty here but not by [isEmpty]. */
    fun isEmptyName(name: String?): Boolean = name.isNullOrBlank()

    /** Equal, or both empty by [isEmpty], so a null matches an empty string. */
    fun matches(expected: Any?, actual: Any?): Boolean =
        expected == actual || (isEmpty(expected) && isEmpty(actual))

    /** A value (of a Branch or a Call) is empty when it is blank. */
    fun isEmptyValue(value: String?): Boolean = value.isNullOrBlank()

    /** Both empty, or equal as numbers when both are numbers ("1.50" matches "1.5"), else equal as text. */
    fun matchesValue(expected: String?, actual: String?): Boolean {
        if (isEmptyValue(expected) && isEmptyValue(actual)) return true
        val expectedNumber = expected?.toBigDecimalOrNull()
        val actualNumber = actual?.toBigDecimalOrNull()
        if (expectedNumber != null && actualNumber != null) return expectedNumber.compareTo(actualNumber) == 0
        return expected == actual
    }
}
