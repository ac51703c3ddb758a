/*
 * Decides whether two model values are structurally equal and whether a single value carries no
 * content, with one matches function and one isEmpty function per model type. Most functions walk
 * a value's fields, pass leaf fields to Compare and join the results with &&. Nested model types
 * go through their own helpers, so checking a Query reaches Table, Info, Range, Column and
 * Reference in turn. For sealed types, each matcher first requires both sides to be the same
 * subtype, and each emptiness check picks the fields for its subtype. The functions keep no state
 * and can be called in any order.
 */
package app.compare

import app.values.Compare
import app.model.Argument
import app.model.Block
import app.model.Bounds
import app.model.Case
import app.model.Column
import app.model.Expression
import app.model.Header
import app.model.Info
import app.model.Operand
import app.model.Output
import app.model.Query
import app.model.QueryBlock
import app.model.Range
import app.model.Reference
import app.model.Select
import app.model.Source
import app.model.Statement
import app.model.Table
import app.model.Target

/**
 * Structural equality helpers (`matches…`) and emptiness helpers (`isEmpty…`) for the
 * model classes. Two null values always match, and a null value always counts as empty.
 *
 * Leaf values are compared through [Compare.matches] and [Compare.matchesValue], and
 * checked through [Compare.isEmpty], [Compare.isEmptyName] and [Compare.isEmptyValue].
 */
fun isEmptyFilter(argument: Argument?): Boolean =
    when (argument) {
        // An absent filter or a NoArgument carries nothing, so both count as empty; only a
        // ValueArgument is judged, and then only by its body value.
        null -> true
        is Argument.NoArgument -> true
        is Argument.ValueArgument -> Compare.isEmpty(argument.body.value)
    }

/**
 * Empty only when both ends are empty, so a bounds with a lower value set and an empty upper value
 * is not empty.
 */
fun isEmptyBounds(bounds: Bounds?): Boolean {
    if (bounds == null) return true
    return Compare.isEmpty(bounds.lower) && Compare.isEmpty(bounds.upper)
}

/**
 * A label is judged only by its name.
 */
fun isEmptyBlockLabel(blockLabel: Block.BlockLabel?): Boolean {
    if (blockLabel == null) return true
    return Compare.isEmpty(blockLabel.name)
}

/**
 * A named target needs both name and alias empty under the name-specific check, while a positional
 * target is judged by its index alone.
 */
fun isEmptyTarget(target: Target?): Boolean =
    when (target) {
        null -> true
        is Target.NamedTarget -> Compare.isEmptyName(target.body.name) && Compare.isEmptyName(target.body.alias)
        is Target.PositionalTarget -> Compare.isEmpty(target.body.index)
    }

/**
 * Delegates each end to isEmptyColumn, so a range counts as empty when each column is null or has
 * an empty name and table.
 */
fun isEmptyRange(range: Range?): Boolean {
    if (range == null) return true
    return isEmptyColumn(range.start) && isEmptyColumn(range.end)
}

/**
 * A scalar operand needs both table and column empty; a column operand is judged by its name
 * alone.
 */
fun isEmptyOperand(operand: Operand?): Boolean =
    when (operand) {
        null -> true
        is Operand.ScalarOperand -> Compare.isEmpty(operand.body.table) && Compare.isEmpty(operand.body.column)
        is Operand.ColumnOperand -> Compare.isEmpty(operand.body.name)
    }

/**
 * A named output needs name and alias empty; a positional output is judged by its index.
 */
fun isEmptyOutput(output: Output?): Boolean =
    when (output) {
        null -> true
        is Output.NamedOutput -> Compare.isEmpty(output.body.name) && Compare.isEmpty(output.body.alias)
        is Output.PositionalOutput -> Compare.isEmpty(output.body.index)
    }

/**
 * The range part goes through isEmptyRange, so an info with empty source, kind and name still
 * counts as non-empty if either range column has content.
 */
fun isEmptyInfo(info: Info?): Boolean {
    if (info == null) return true
    return Compare.isEmpty(info.source) && Compare.isEmpty(info.kind) &&
        Compare.isEmpty(info.name) && isEmptyRange(info.range)
}

/**
 * A TableSource needs an empty name, an empty reference and all three bounds (row, column and
 * plain) empty, while an AliasSource has only one bounds to check; any single non-empty part makes
 * the source non-empty.
 */
fun isEmptySource(source: Source?): Boolean =
    when (source) {
        null -> true
        is Source.TableSource ->
            Compare.isEmptyName(source.body.name) &&
                isEmptyReference(source.body.reference) &&
                isEmptyBounds(source.body.rowBounds) &&
                isEmptyBounds(source.body.columnBounds) &&
                isEmptyBounds(source.body.bounds)
        is Source.AliasSource ->
            Compare.isEmptyName(source.body.name) &&
                isEmptyReference(source.body.reference) &&
                isEmptyBounds(source.body.bounds)
    }

/**
 * For a Range expression, a missing start or end turns into null names and aliases through the
 * safe calls, so an absent endpoint is judged by how Compare.isEmptyName treats null.
 */
fun isEmptyExpression(expression: Expression?): Boolean =
    when (expression) {
        null -> true
        is Expression.Comparison -> Compare.isEmpty(expression.body.left) && Compare.isEmpty(expression.body.right)
        is Expression.Literal -> Compare.isEmptyName(expression.body.value)
        is Expression.Range ->
            Compare.isEmptyName(expression.body.name) &&
                Compare.isEmptyName(expression.body.start?.name) &&
                Compare.isEmptyName(expression.body.start?.alias) &&
                Compare.isEmptyName(expression.body.end?.name) &&
                Compare.isEmptyName(expression.body.end?.alias)
    }

/**
 * All three parts must be empty for the reference to count as empty.
 */
fun isEmptyReference(reference: Reference?): Boolean {
    if (reference == null) return true
    return Compare.isEmpty(reference.name) && Compare.isEmpty(reference.table) && Compare.isEmpty(reference.column)
}

/**
 * Both sides go through isEmptyTarget, so a case with an empty name, a null left target and a
 * positional right target with an empty index counts as empty.
 */
fun isEmptyCase(case: Case?): Boolean {
    if (case == null) return true
    return Compare.isEmptyName(case.name) && isEmptyTarget(case.left) && isEmptyTarget(case.right)
}

/**
 * When exactly one side is null, the safe calls pass null for every field of that side into
 * Compare.matches, so the result rests on how Compare.matches compares null with the other side's
 * values instead of being false outright.
 */
fun matchesHeader(expected: Header?, actual: Header?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.label, actual?.label) &&
        Compare.matches(expected?.kind, actual?.kind) &&
        Compare.matches(expected?.group, actual?.group) &&
        Compare.matches(expected?.scope, actual?.scope)
}

/**
 * A null expected matches only a null actual; otherwise the actual must be the same Statement
 * subtype or the result is false, so pairs of different subtypes are never compared field by
 * field.
 */
fun matchesStatement(expected: Statement?, actual: Statement?): Boolean =
    when (expected) {
        null -> actual == null
        is Statement.Terminal -> {
            if (actual !is Statement.Terminal) return false
            Compare.matches(expected.body.value, actual.body.value)
        }
        is Statement.Loop -> {
            if (actual !is Statement.Loop) return false
            // A null argument list is treated as empty, so a null list on one side and an empty
            // list on the other match.
            val expectedArguments = expected.body.arguments ?: emptyList()
            val actualArguments = actual.body.arguments ?: emptyList()
            // Each part is stored in its own value before the final &&, so every comparison runs
            // even after an earlier one has already differed.
            val sameLabel = Compare.matches(expected.body.label, actual.body.label)
            val sameStart = Compare.matches(expected.body.start, actual.body.start)
            val sameEnd = Compare.matches(expected.body.end, actual.body.end)
            // The size check comes first so that && stops before indexing past the end of the
            // shorter list; for sizes 2 and 3 the result is false and no argument is compared.
            // Equal sizes are compared position by position, so the same arguments in another
            // order do not match.
            val sameArguments =
                expectedArguments.size == actualArguments.size &&
                    expectedArguments.indices.all { index ->
                        matchesArgument(expectedArguments[index], actualArguments[index])
                    }
            val sameStep = Compare.matches(expected.body.step, actual.body.step)
            val sameLimit = Compare.matches(expected.body.limit, actual.body.limit)
            val sameExtra = Compare.matches(expected.body.extra, actual.body.extra)
            sameLabel && sameStart && sameEnd && sameArguments && sameStep && sameLimit && sameExtra
        }
        is Statement.Branch -> {
            if (actual !is Statement.Branch) return false
            // The branch value goes through Compare.matchesValue, not Compare.matches.
            Compare.matches(expected.body.name, actual.body.name) && Compare.matchesValue(expected.body.value, actual.body.value)
        }
        is Statement.Call -> {
            if (actual !is Statement.Call) return false
            // Both operand and argument are Operand values and go through matchesOperand, so each
            // pair must have the same Operand subtype as well as matching fields.
            matchesOperand(expected.body.operand, actual.body.operand) &&
                matchesOperand(expected.body.argument, actual.body.argument) &&
                Compare.matchesValue(expected.body.value, actual.body.value) &&
                matchesOutput(expected.body.output, actual.body.output)
        }
        is Statement.Assignment -> {
            if (actual !is Statement.Assignment) return false
            // The nested header is compared by matchesHeader, including its one-sided null
            // behaviour.
            Compare.matches(expected.body.name, actual.body.name) && matchesHeader(expected.body.header, actual.body.header)
        }
    }

/**
 * Table, info and reference go through their own matchers, so a Query match descends into Table,
 * into Info with its Range and Columns, and into Reference, and stops at the first part that
 * differs.
 */
fun matchesQuery(expected: Query?, actual: Query?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name) &&
        matchesTable(expected?.table, actual?.table) &&
        Compare.matches(expected?.alias, actual?.alias) &&
        matchesInfo(expected?.info, actual?.info) &&
        matchesReference(expected?.reference, actual?.reference)
}

/**
 * All four name parts are compared as leaf values.
 */
fun matchesTable(expected: Table?, actual: Table?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name) &&
        Compare.matches(expected?.alias, actual?.alias) &&
        Compare.matches(expected?.schema, actual?.schema) &&
        Compare.matches(expected?.catalog, actual?.catalog)
}

/**
 * A column matches on its name and table.
 */
fun matchesColumn(expected: Column?, actual: Column?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name) && Compare.matches(expected?.table, actual?.table)
}

/**
 * SelectItem is the only subtype handled, so the check reduces to null against null or a
 * field-by-field SelectItem comparison that recurses into source and reference.
 */
fun matchesSelect(expected: Select?, actual: Select?): Boolean =
    when (expected) {
        null -> actual == null
        is Select.SelectItem -> {
            if (actual !is Select.SelectItem) return false
            Compare.matches(expected.body.name, actual.body.name) &&
                matchesSource(expected.body.source, actual.body.source) &&
                matchesReference(expected.body.reference, actual.body.reference)
        }
    }

/**
 * All six fields, including from, where, group and having, are compared as leaf values through
 * Compare.matches rather than through a nested matcher.
 */
fun matchesQueryBlock(expected: QueryBlock?, actual: QueryBlock?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name) &&
        Compare.matches(expected?.alias, actual?.alias) &&
        Compare.matches(expected?.from, actual?.from) &&
        Compare.matches(expected?.where, actual?.where) &&
        Compare.matches(expected?.group, actual?.group) &&
        Compare.matches(expected?.having, actual?.having)
}

/**
 * Two NoArgument values always match because they carry no fields, while a NoArgument against a
 * ValueArgument does not.
 */
fun matchesArgument(expected: Argument?, actual: Argument?): Boolean =
    when (expected) {
        null -> actual == null
        is Argument.NoArgument -> actual is Argument.NoArgument
        is Argument.ValueArgument -> {
            if (actual !is Argument.ValueArgument) return false
            Compare.matches(expected.body.value, actual.body.value)
        }
    }

/**
 * Both ends must match; a bounds only counts as equal when lower matches lower and upper matches
 * upper.
 */
fun matchesBounds(expected: Bounds?, actual: Bounds?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.lower, actual?.lower) && Compare.matches(expected?.upper, actual?.upper)
}

/**
 * Labels match on their name alone.
 */
fun matchesBlockLabel(expected: Block.BlockLabel?, actual: Block.BlockLabel?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name)
}

/**
 * A named target never matches a positional one, even when both look empty.
 */
fun matchesTarget(expected: Target?, actual: Target?): Boolean =
    when (expected) {
        null -> actual == null
        is Target.NamedTarget -> {
            if (actual !is Target.NamedTarget) return false
            Compare.matches(expected.body.name, actual.body.name) && Compare.matches(expected.body.alias, actual.body.alias)
        }
        is Target.PositionalTarget -> {
            if (actual !is Target.PositionalTarget) return false
            Compare.matches(expected.body.index, actual.body.index)
        }
    }

/**
 * If only one range is null, its start and end reach matchesColumn as null, which then compares
 * the other side's column fields against null.
 */
fun matchesRange(expected: Range?, actual: Range?): Boolean {
    if (expected == null && actual == null) return true
    return matchesColumn(expected?.start, actual?.start) && matchesColumn(expected?.end, actual?.end)
}

/**
 * A scalar operand compares table and column; a column operand compares only its name.
 */
fun matchesOperand(expected: Operand?, actual: Operand?): Boolean =
    when (expected) {
        null -> actual == null
        is Operand.ScalarOperand -> {
            if (actual !is Operand.ScalarOperand) return false
            Compare.matches(expected.body.table, actual.body.table) && Compare.matches(expected.body.column, actual.body.column)
        }
        is Operand.ColumnOperand -> {
            if (actual !is Operand.ColumnOperand) return false
            Compare.matches(expected.body.name, actual.body.name)
        }
    }

/**
 * Named outputs compare name and alias, positional outputs compare index, and the two kinds never
 * match each other.
 */
fun matchesOutput(expected: Output?, actual: Output?): Boolean =
    when (expected) {
        null -> actual == null
        is Output.NamedOutput -> {
            if (actual !is Output.NamedOutput) return false
            Compare.matches(expected.body.name, actual.body.name) && Compare.matches(expected.body.alias, actual.body.alias)
        }
        is Output.PositionalOutput -> {
            if (actual !is Output.PositionalOutput) return false
            Compare.matches(expected.body.index, actual.body.index)
        }
    }

/**
 * Source, kind and name are leaf values, while the range goes through matchesRange and so down to
 * both columns.
 */
fun matchesInfo(expected: Info?, actual: Info?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.source, actual?.source) &&
        Compare.matches(expected?.kind, actual?.kind) &&
        Compare.matches(expected?.name, actual?.name) &&
        matchesRange(expected?.range, actual?.range)
}

/**
 * Bounds are compared slot by slot, rowBounds with rowBounds and columnBounds with columnBounds,
 * so equal bounds stored in swapped slots do not match.
 */
fun matchesSource(expected: Source?, actual: Source?): Boolean =
    when (expected) {
        null -> actual == null
        is Source.TableSource -> {
            if (actual !is Source.TableSource) return false
            Compare.matches(expected.body.name, actual.body.name) &&
                matchesReference(expected.body.reference, actual.body.reference) &&
                matchesBounds(expected.body.rowBounds, actual.body.rowBounds) &&
                matchesBounds(expected.body.columnBounds, actual.body.columnBounds) &&
                matchesBounds(expected.body.bounds, actual.body.bounds)
        }
        is Source.AliasSource -> {
            if (actual !is Source.AliasSource) return false
            Compare.matches(expected.body.name, actual.body.name) &&
                matchesReference(expected.body.reference, actual.body.reference) &&
                matchesBounds(expected.body.bounds, actual.body.bounds)
        }
    }

/**
 * Range endpoints are compared only by name and alias through safe calls, so a missing start on
 * one side is compared as a null name and alias against the other side's values.
 */
fun matchesExpression(expected: Expression?, actual: Expression?): Boolean =
    when (expected) {
        null -> actual == null
        is Expression.Comparison -> {
            if (actual !is Expression.Comparison) return false
            Compare.matches(expected.body.left, actual.body.left) && Compare.matches(expected.body.right, actual.body.right)
        }
        is Expression.Literal -> {
            if (actual !is Expression.Literal) return false
            Compare.matches(expected.body.value, actual.body.value)
        }
        is Expression.Range -> {
            if (actual !is Expression.Range) return false
            Compare.matches(expected.body.name, actual.body.name) &&
                Compare.matches(expected.body.start?.name, actual.body.start?.name) &&
                Compare.matches(expected.body.start?.alias, actual.body.start?.alias) &&
                Compare.matches(expected.body.end?.name, actual.body.end?.name) &&
                Compare.matches(expected.body.end?.alias, actual.body.end?.alias)
        }
    }

/**
 * Name, table and column must all match.
 */
fun matchesReference(expected: Reference?, actual: Reference?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name) &&
        Compare.matches(expected?.table, actual?.table) &&
        Compare.matches(expected?.column, actual?.column)
}

/**
 * Both targets go through matchesTarget, so each side must also keep the same target subtype.
 */
fun matchesCase(expected: Case?, actual: Case?): Boolean {
    if (expected == null && actual == null) return true
    return Compare.matches(expected?.name, actual?.name) &&
        matchesTarget(expected?.left, actual?.left) &&
        matchesTarget(expected?.right, actual?.right)
}

/**
 * Every header field must be empty; this is the emptiness counterpart of matchesHeader.
 */
fun isEmptyHeader(header: Header?): Boolean {
    if (header == null) return true
    return Compare.isEmpty(header.label) &&
        Compare.isEmpty(header.kind) &&
        Compare.isEmpty(header.group) &&
        Compare.isEmpty(header.scope)
}

/**
 * Loop arguments count as empty when the list is null, when it has no entries (all over nothing
 * gives true), or when every entry passes isEmptyFilter, for example a list of two NoArgument
 * values. Branch and Call values use Compare.isEmptyValue, matching their use of
 * Compare.matchesValue in matchesStatement.
 */
fun isEmptyStatement(statement: Statement?): Boolean =
    when (statement) {
        null -> true
        is Statement.Terminal -> Compare.isEmpty(statement.body.value)
        is Statement.Loop ->
            Compare.isEmpty(statement.body.label) &&
                Compare.isEmpty(statement.body.start) &&
                Compare.isEmpty(statement.body.end) &&
                (statement.body.arguments?.all(::isEmptyFilter) ?: true) &&
                Compare.isEmpty(statement.body.step) &&
                Compare.isEmpty(statement.body.limit) &&
                Compare.isEmpty(statement.body.extra)
        is Statement.Branch ->
            Compare.isEmpty(statement.body.name) && Compare.isEmptyValue(statement.body.value)
        is Statement.Call ->
            isEmptyOperand(statement.body.operand) &&
                isEmptyOperand(statement.body.argument) &&
                Compare.isEmptyValue(statement.body.value) &&
                isEmptyOutput(statement.body.output)
        is Statement.Assignment ->
            Compare.isEmpty(statement.body.name) && isEmptyHeader(statement.body.header)
    }

/**
 * The name uses the name-specific check while the alias uses the general one; table, info and
 * reference recurse through their own emptiness checks.
 */
fun isEmptyQuery(query: Query?): Boolean {
    if (query == null) return true
    return Compare.isEmptyName(query.name) &&
        isEmptyTable(query.table) &&
        Compare.isEmpty(query.alias) &&
        isEmptyInfo(query.info) &&
        isEmptyReference(query.reference)
}

/**
 * All four parts go through Compare.isEmptyName, whereas matchesTable compares them with
 * Compare.matches.
 */
fun isEmptyTable(table: Table?): Boolean {
    if (table == null) return true
    return Compare.isEmptyName(table.name) &&
        Compare.isEmptyName(table.alias) &&
        Compare.isEmptyName(table.schema) &&
        Compare.isEmptyName(table.catalog)
}

/**
 * A column is empty when both its name and table are empty.
 */
fun isEmptyColumn(column: Column?): Boolean {
    if (column == null) return true
    return Compare.isEmpty(column.name) && Compare.isEmpty(column.table)
}

/**
 * A select item needs an empty name, an empty source under isEmptySource and an empty reference.
 */
fun isEmptySelect(select: Select?): Boolean =
    when (select) {
        null -> true
        is Select.SelectItem -> Compare.isEmpty(select.body.name) && isEmptySource(select.body.source) && isEmptyReference(select.body.reference)
    }

/**
 * Name, alias, from and where use Compare.isEmpty, while group and having use Compare.isEmptyName.
 */
fun isEmptyQueryBlock(queryBlock: QueryBlock?): Boolean {
    if (queryBlock == null) return true
    return Compare.isEmpty(queryBlock.name) &&
        Compare.isEmpty(queryBlock.alias) &&
        Compare.isEmpty(queryBlock.from) &&
        Compare.isEmpty(queryBlock.where) &&
        Compare.isEmptyName(queryBlock.group) &&
        Compare.isEmptyName(queryBlock.having)
}
