package app.model

// The query model that app.compare reads: each sealed type has exactly the subtypes that its
// helpers name, a variant keeps its fields in `body`, and the other types hold them directly.

sealed class Argument {
    object NoArgument : Argument()

    data class ValueArgument(val body: Body) : Argument() {
        data class Body(val value: String?)
    }
}

sealed class Block {
    data class BlockLabel(val name: String?) : Block()
}

data class Bounds(val lower: Int?, val upper: Int?)

data class Case(val name: String?, val left: Target?, val right: Target?)

data class Column(val name: String?, val table: Table?)

sealed class Expression {
    data class Comparison(val body: Body) : Expression() {
        data class Body(val left: String?, val right: String?)
    }

    data class Literal(val body: Body) : Expression() {
        data class Body(val value: String?)
    }

    data class Range(val body: Body) : Expression() {
        data class Body(val name: String?, val start: Endpoint?, val end: Endpoint?)

        data class Endpoint(val name: String?, val alias: String?)
    }
}

data class Header(val label: String?, val kind: String?, val group: String?, val scope: String?)

data class Info(val source: Source?, val kind: String?, val name: String?, val range: Range?)

sealed class Operand {
    data class ScalarOperand(val body: Body) : Operand() {
        data class Body(val table: Table?, val column: Column?)
    }

    data class ColumnOperand(val body: Body) : Operand() {
        data class Body(val name: String?)
    }
}

sealed class Output {
    data class NamedOutput(val body: Body) : Output() {
        data class Body(val name: String?, val alias: String?)
    }

    data class PositionalOutput(val body: Body) : Output() {
        data class Body(val index: Int?)
    }
}

data class Query(val name: String?, val table: Table?, val alias: String?, val info: Info?, val reference: Reference?)

data class QueryBlock(
    val name: String?,
    val alias: String?,
    val from: String?,
    val where: String?,
    val group: String?,
    val having: String?,
)

data class Range(val start: Column?, val end: Column?)

data class Reference(val name: String?, val table: Table?, val column: Column?)

sealed class Select {
    data class SelectItem(val body: Body) : Select() {
        data class Body(val name: String?, val source: Source?, val reference: Reference?)
    }
}

sealed class Source {
    data class TableSource(val body: Body) : Source() {
        data class Body(
            val name: String?,
            val reference: Reference?,
            val rowBounds: Bounds?,
            val columnBounds: Bounds?,
            val bounds: Bounds?,
        )
    }

    data class AliasSource(val body: Body) : Source() {
        data class Body(val name: String?, val reference: Reference?, val bounds: Bounds?)
    }
}

sealed class Statement {
    data class Terminal(val body: Body) : Statement() {
        data class Body(val value: String?)
    }

    data class Loop(val body: Body) : Statement() {
        data class Body(
            val label: String?,
            val start: Int?,
            val end: Int?,
            val arguments: List<Argument>?,
            val step: Int?,
            val limit: Int?,
            val extra: String?,
        )
    }

    data class Branch(val body: Body) : Statement() {
        data class Body(val name: String?, val value: String?)
    }

    data class Call(val body: Body) : Statement() {
        data class Body(val operand: Operand?, val argument: Operand?, val value: String?, val output: Output?)
    }

    data class Assignment(val body: Body) : Statement() {
        data class Body(val name: String?, val header: Header?)
    }
}

data class Table(val name: String?, val alias: String?, val schema: String?, val catalog: String?)

sealed class Target {
    data class NamedTarget(val body: Body) : Target() {
        data class Body(val name: String?, val alias: String?)
    }

    data class PositionalTarget(val body: Body) : Target() {
        data class Body(val index: Int?)
    }
}
