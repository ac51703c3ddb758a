package app.compare

import app.model.Argument
import app.model.Column
import app.model.Header
import app.model.Info
import app.model.Query
import app.model.QueryBlock
import app.model.Range
import app.model.Reference
import app.model.Select
import app.model.Source
import app.model.Statement
import app.model.Table
import app.model.Target
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EqualityChecksTest {
    private val table = Table("orders", "o", "sales", null)
    private val reference = Reference("ref", table, Column("id", table))
    private val query = Query("q", table, "alias", Info(null, "kind", "info", Range(Column("a", null), null)), reference)
    private val select = Select.SelectItem(
        Select.SelectItem.Body("item", Source.AliasSource(Source.AliasSource.Body("src", reference, null)), reference),
    )
    private val statement = Statement.Assignment(Statement.Assignment.Body("x", Header("l", "k", "g", "s")))

    @Test
    fun equalValuesMatchAndOneChangedFieldDoesNot() {
        assertTrue(matchesStatement(statement, statement.copy()))
        assertTrue(matchesQuery(query, query.copy()))
        assertTrue(matchesSelect(select, select.copy()))

        assertFalse(matchesStatement(statement, Statement.Assignment(statement.body.copy(header = Header("l", "k", "g", "t")))))
        assertFalse(matchesQuery(query, query.copy(table = table.copy(schema = "other"))))
        assertFalse(matchesSelect(select, Select.SelectItem(select.body.copy(reference = null))))
    }

    @Test
    fun valuesAreEmptyByTheirFields() {
        assertTrue(isEmptyQuery(Query(" ", Table(null, "", null, null), "", Info(null, null, null, Range(null, Column("", null))), null)))
        assertFalse(isEmptyQuery(query))
        assertTrue(isEmptyStatement(Statement.Loop(Statement.Loop.Body(null, null, null, listOf(Argument.NoArgument), null, null, ""))))
        assertFalse(isEmptyStatement(statement))
        assertTrue(isEmptySelect(null))
        assertFalse(isEmptySelect(select))
    }

    @Test
    fun nullMatchesAnEmptyStringButNotAValue() {
        assertTrue(matchesHeader(null, Header("", null, "", null)))
        assertFalse(matchesHeader(null, Header("label", null, null, null)))
    }

    @Test
    fun aBlankNameIsEmptyOnlyUnderTheNameRule() {
        assertTrue(isEmptyQueryBlock(QueryBlock(null, null, null, null, "  ", null)))
        assertFalse(isEmptyQueryBlock(QueryBlock("  ", null, null, null, null, null)))
    }

    @Test
    fun branchAndCallValuesCompareAsNumbersWhenBothAreNumbers() {
        fun branch(value: String?) = Statement.Branch(Statement.Branch.Body("b", value))
        fun call(value: String?) = Statement.Call(Statement.Call.Body(null, null, value, null))
        assertTrue(matchesStatement(branch("1.50"), branch("1.5")))
        assertFalse(matchesStatement(branch("1.5"), branch("1.6")))
        assertFalse(matchesStatement(branch("1.5x"), branch("1.50x")))
        assertTrue(matchesStatement(call(" "), call(null)))
        assertTrue(isEmptyStatement(call(" ")))
        assertFalse(matchesStatement(call("0"), call(null)))
    }

    @Test
    fun subtypesThatDifferNeverMatch() {
        assertFalse(matchesStatement(Statement.Terminal(Statement.Terminal.Body(null)), Statement.Branch(Statement.Branch.Body(null, null))))
        assertFalse(matchesArgument(Argument.NoArgument, Argument.ValueArgument(Argument.ValueArgument.Body(null))))
    }

    @Test
    fun loopArgumentsCompareByPositionAndANullListMatchesAnEmptyOne() {
        fun loop(arguments: List<Argument>?) = Statement.Loop(Statement.Loop.Body("l", 1, 2, arguments, 1, null, null))
        val a = Argument.ValueArgument(Argument.ValueArgument.Body("a"))
        assertTrue(matchesStatement(loop(listOf(a, Argument.NoArgument)), loop(listOf(a, Argument.NoArgument))))
        assertFalse(matchesStatement(loop(listOf(a, Argument.NoArgument)), loop(listOf(Argument.NoArgument, a))))
        assertFalse(matchesStatement(loop(listOf(a)), loop(listOf(a, a))))
        assertTrue(matchesStatement(loop(null), loop(emptyList())))
    }

    @Test
    fun aNamedTargetWithOnlyAnAliasIsNotEmpty() {
        assertFalse(isEmptyTarget(Target.NamedTarget(Target.NamedTarget.Body(null, "alias"))))
        assertTrue(isEmptyTarget(Target.NamedTarget(Target.NamedTarget.Body(" ", null))))
    }
}
