/*
 * Declares one visit method per DE6 script rule kind, each returning a value of type T built from
 * that rule's context node. Unlike a listener, a visitor controls its own descent: a method's
 * result is only what its code returns, and children are visited only if that code visits them.
 * DE6ParserBaseVisitor implements all of these by visiting children.
 */
package org.melroria.dicom.dicomedit;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * The visit, visitChildren, visitTerminal and visitErrorNode methods inherited from
 * ParseTreeVisitor must also be implemented; extending AbstractParseTreeVisitor or
 * DE6ParserBaseVisitor supplies them.
 */
public interface DE6ParserVisitor<T> extends ParseTreeVisitor<T> {
  T visitScript(DE6Parser.ScriptContext ctx);
  T visitSeparator(DE6Parser.SeparatorContext ctx);
  T visitStatement(DE6Parser.StatementContext ctx);
  T visitAction(DE6Parser.ActionContext ctx);
  T visitAssign_if_exists(DE6Parser.Assign_if_existsContext ctx);
  T visitAssignment(DE6Parser.AssignmentContext ctx);
  T visitTagpathLvalue(DE6Parser.TagpathLvalueContext ctx);
  T visitValue(DE6Parser.ValueContext ctx);
  /**
   * Each of the five term kinds needs its own visit method; none of them falls back to a shared
   * term method here.
   */
  T visitNumberTerm(DE6Parser.NumberTermContext ctx);
  T visitStringTerm(DE6Parser.StringTermContext ctx);
  T visitTagPathTerm(DE6Parser.TagPathTermContext ctx);
  T visitFunctionTerm(DE6Parser.FunctionTermContext ctx);
  T visitIdTerm(DE6Parser.IdTermContext ctx);
  T visitVariable(DE6Parser.VariableContext ctx);
  T visitIntvalue(DE6Parser.IntvalueContext ctx);
  T visitFloatvalue(DE6Parser.FloatvalueContext ctx);
  T visitTermlist(DE6Parser.TermlistContext ctx);
  T visitMethod(DE6Parser.MethodContext ctx);
  T visitFunction(DE6Parser.FunctionContext ctx);
  T visitDeletion(DE6Parser.DeletionContext ctx);
  T visitEcho(DE6Parser.EchoContext ctx);
  T visitConditional_statement(DE6Parser.Conditional_statementContext ctx);
  T visitCondition(DE6Parser.ConditionContext ctx);
  T visitConditionOperator(DE6Parser.ConditionOperatorContext ctx);
  T visitInitialization(DE6Parser.InitializationContext ctx);
  T visitDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx);
  T visitDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx);
  T visitDescribeConstantVariable(DE6Parser.DescribeConstantVariableContext ctx);
  T visitDescribeImmutableVariable(DE6Parser.DescribeImmutableVariableContext ctx);
  T visitExport(DE6Parser.ExportContext ctx);
  T visitRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx);
  T visitVersion(DE6Parser.VersionContext ctx);
  T visitTag(DE6Parser.TagContext ctx);
  T visitElement(DE6Parser.ElementContext ctx);
  T visitSeq_element(DE6Parser.Seq_elementContext ctx);
  T visitTagpath(DE6Parser.TagpathContext ctx);
  T visitItemnumber(DE6Parser.ItemnumberContext ctx);
  T visitSeq_wildcard(DE6Parser.Seq_wildcardContext ctx);
  T visitPublic_tag(DE6Parser.Public_tagContext ctx);
  T visitPvt_tag(DE6Parser.Pvt_tagContext ctx);
}
