/*
 * Supplies a default for every method of DE6ParserVisitor, each of which just visits the node's
 * children and returns what that yields, so a subclass overrides only the rules whose result it
 * computes. Results come from AbstractParseTreeVisitor.visitChildren. It starts from
 * defaultResult(), which is null unless overridden, then calls accept on each child and merges the
 * child's value through aggregateResult, which by default keeps the latest child's value. An
 * un-overridden node therefore passes up the value of its last child.
 */
package org.melroria.dicom.dicomedit;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * T is shared by all visit methods, so every override must return the same result type.
 */
public class DE6ParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements DE6ParserVisitor<T> {
  /**
   * Worked case: if a script node has two children whose visits return 1 and 2, the default
   * visitScript returns 2 and drops 1; to keep both, override aggregateResult or visitScript.
   */
  @Override public T visitScript(DE6Parser.ScriptContext ctx) { return visitChildren(ctx); }
  @Override public T visitSeparator(DE6Parser.SeparatorContext ctx) { return visitChildren(ctx); }
  @Override public T visitStatement(DE6Parser.StatementContext ctx) { return visitChildren(ctx); }
  @Override public T visitAction(DE6Parser.ActionContext ctx) { return visitChildren(ctx); }
  @Override public T visitAssign_if_exists(DE6Parser.Assign_if_existsContext ctx) { return visitChildren(ctx); }
  @Override public T visitAssignment(DE6Parser.AssignmentContext ctx) { return visitChildren(ctx); }
  @Override public T visitTagpathLvalue(DE6Parser.TagpathLvalueContext ctx) { return visitChildren(ctx); }
  @Override public T visitValue(DE6Parser.ValueContext ctx) { return visitChildren(ctx); }
  /**
   * A rule node whose last child is a token returns null by default, because visitTerminal yields
   * defaultResult(); an un-overridden term ending in a token gives null even when earlier children
   * produced values.
   */
  @Override public T visitNumberTerm(DE6Parser.NumberTermContext ctx) { return visitChildren(ctx); }
  @Override public T visitStringTerm(DE6Parser.StringTermContext ctx) { return visitChildren(ctx); }
  @Override public T visitTagPathTerm(DE6Parser.TagPathTermContext ctx) { return visitChildren(ctx); }
  @Override public T visitFunctionTerm(DE6Parser.FunctionTermContext ctx) { return visitChildren(ctx); }
  @Override public T visitIdTerm(DE6Parser.IdTermContext ctx) { return visitChildren(ctx); }
  @Override public T visitVariable(DE6Parser.VariableContext ctx) { return visitChildren(ctx); }
  @Override public T visitIntvalue(DE6Parser.IntvalueContext ctx) { return visitChildren(ctx); }
  @Override public T visitFloatvalue(DE6Parser.FloatvalueContext ctx) { return visitChildren(ctx); }
  @Override public T visitTermlist(DE6Parser.TermlistContext ctx) { return visitChildren(ctx); }
  @Override public T visitMethod(DE6Parser.MethodContext ctx) { return visitChildren(ctx); }
  @Override public T visitFunction(DE6Parser.FunctionContext ctx) { return visitChildren(ctx); }
  @Override public T visitDeletion(DE6Parser.DeletionContext ctx) { return visitChildren(ctx); }
  @Override public T visitEcho(DE6Parser.EchoContext ctx) { return visitChildren(ctx); }
  @Override public T visitConditional_statement(DE6Parser.Conditional_statementContext ctx) { return visitChildren(ctx); }
  @Override public T visitCondition(DE6Parser.ConditionContext ctx) { return visitChildren(ctx); }
  @Override public T visitConditionOperator(DE6Parser.ConditionOperatorContext ctx) { return visitChildren(ctx); }
  @Override public T visitInitialization(DE6Parser.InitializationContext ctx) { return visitChildren(ctx); }
  @Override public T visitDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx) { return visitChildren(ctx); }
  @Override public T visitDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx) { return visitChildren(ctx); }
  @Override public T visitDescribeConstantVariable(DE6Parser.DescribeConstantVariableContext ctx) { return visitChildren(ctx); }
  @Override public T visitDescribeImmutableVariable(DE6Parser.DescribeImmutableVariableContext ctx) { return visitChildren(ctx); }
  @Override public T visitExport(DE6Parser.ExportContext ctx) { return visitChildren(ctx); }
  @Override public T visitRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx) { return visitChildren(ctx); }
  @Override public T visitVersion(DE6Parser.VersionContext ctx) { return visitChildren(ctx); }
  @Override public T visitTag(DE6Parser.TagContext ctx) { return visitChildren(ctx); }
  @Override public T visitElement(DE6Parser.ElementContext ctx) { return visitChildren(ctx); }
  @Override public T visitSeq_element(DE6Parser.Seq_elementContext ctx) { return visitChildren(ctx); }
  @Override public T visitTagpath(DE6Parser.TagpathContext ctx) { return visitChildren(ctx); }
  @Override public T visitItemnumber(DE6Parser.ItemnumberContext ctx) { return visitChildren(ctx); }
  @Override public T visitSeq_wildcard(DE6Parser.Seq_wildcardContext ctx) { return visitChildren(ctx); }
  @Override public T visitPublic_tag(DE6Parser.Public_tagContext ctx) { return visitChildren(ctx); }
  /**
   * visitChildren checks shouldVisitNextChild before each child, so overriding that one method can
   * stop the walk of remaining children early for all of these defaults at once.
   */
  @Override public T visitPvt_tag(DE6Parser.Pvt_tagContext ctx) { return visitChildren(ctx); }
}
