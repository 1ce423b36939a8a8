/*
 * Declares the callbacks a tree walk makes over DE6 script parse trees: an enter and an exit
 * method for each rule kind, each taking that rule's context node. Through ParseTreeListener it
 * also inherits enterEveryRule, exitEveryRule, visitTerminal and visitErrorNode. A ParseTreeWalker
 * drives the calls depth first, calling a node's enter before its children and its exit after
 * them. Listener methods return void, so any result must be kept in the implementor's own state.
 */
package org.melroria.dicom.dicomedit;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Implementations must supply every method, both the ones declared here and the four inherited
 * ones; extending DE6ParserBaseListener gives empty bodies for all of them.
 */
public interface DE6ParserListener extends ParseTreeListener {
  /**
   * The tree is fully built before the walk begins, so an enter method can already read the child
   * nodes and tokens of its context before those children are walked.
   */
  void enterScript(DE6Parser.ScriptContext ctx);
  void exitScript(DE6Parser.ScriptContext ctx);
  void enterSeparator(DE6Parser.SeparatorContext ctx);
  void exitSeparator(DE6Parser.SeparatorContext ctx);
  void enterStatement(DE6Parser.StatementContext ctx);
  void exitStatement(DE6Parser.StatementContext ctx);
  void enterAction(DE6Parser.ActionContext ctx);
  void exitAction(DE6Parser.ActionContext ctx);
  /**
   * Method names keep each rule's spelling, underscores and case included, such as
   * Assign_if_exists, so renaming a rule changes the method an implementor must override.
   */
  void enterAssign_if_exists(DE6Parser.Assign_if_existsContext ctx);
  void exitAssign_if_exists(DE6Parser.Assign_if_existsContext ctx);
  void enterAssignment(DE6Parser.AssignmentContext ctx);
  void exitAssignment(DE6Parser.AssignmentContext ctx);
  void enterTagpathLvalue(DE6Parser.TagpathLvalueContext ctx);
  void exitTagpathLvalue(DE6Parser.TagpathLvalueContext ctx);
  void enterValue(DE6Parser.ValueContext ctx);
  void exitValue(DE6Parser.ValueContext ctx);
  /**
   * Each term kind has a separate pair, and this interface has no common term callback.
   */
  void enterNumberTerm(DE6Parser.NumberTermContext ctx);
  void exitNumberTerm(DE6Parser.NumberTermContext ctx);
  void enterStringTerm(DE6Parser.StringTermContext ctx);
  void exitStringTerm(DE6Parser.StringTermContext ctx);
  void enterTagPathTerm(DE6Parser.TagPathTermContext ctx);
  void exitTagPathTerm(DE6Parser.TagPathTermContext ctx);
  void enterFunctionTerm(DE6Parser.FunctionTermContext ctx);
  void exitFunctionTerm(DE6Parser.FunctionTermContext ctx);
  void enterIdTerm(DE6Parser.IdTermContext ctx);
  void exitIdTerm(DE6Parser.IdTermContext ctx);
  void enterVariable(DE6Parser.VariableContext ctx);
  void exitVariable(DE6Parser.VariableContext ctx);
  void enterIntvalue(DE6Parser.IntvalueContext ctx);
  void exitIntvalue(DE6Parser.IntvalueContext ctx);
  void enterFloatvalue(DE6Parser.FloatvalueContext ctx);
  void exitFloatvalue(DE6Parser.FloatvalueContext ctx);
  void enterTermlist(DE6Parser.TermlistContext ctx);
  void exitTermlist(DE6Parser.TermlistContext ctx);
  void enterMethod(DE6Parser.MethodContext ctx);
  void exitMethod(DE6Parser.MethodContext ctx);
  void enterFunction(DE6Parser.FunctionContext ctx);
  void exitFunction(DE6Parser.FunctionContext ctx);
  void enterDeletion(DE6Parser.DeletionContext ctx);
  void exitDeletion(DE6Parser.DeletionContext ctx);
  void enterEcho(DE6Parser.EchoContext ctx);
  void exitEcho(DE6Parser.EchoContext ctx);
  void enterConditional_statement(DE6Parser.Conditional_statementContext ctx);
  void exitConditional_statement(DE6Parser.Conditional_statementContext ctx);
  void enterCondition(DE6Parser.ConditionContext ctx);
  void exitCondition(DE6Parser.ConditionContext ctx);
  void enterConditionOperator(DE6Parser.ConditionOperatorContext ctx);
  void exitConditionOperator(DE6Parser.ConditionOperatorContext ctx);
  void enterInitialization(DE6Parser.InitializationContext ctx);
  void exitInitialization(DE6Parser.InitializationContext ctx);
  void enterDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx);
  void exitDescribeNamedVariable(DE6Parser.DescribeNamedVariableContext ctx);
  void enterDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx);
  void exitDescribeHiddenVariable(DE6Parser.DescribeHiddenVariableContext ctx);
  void enterDescribeConstantVariable(DE6Parser.DescribeConstantVariableContext ctx);
  void exitDescribeConstantVariable(DE6Parser.DescribeConstantVariableContext ctx);
  void enterDescribeImmutableVariable(DE6Parser.DescribeImmutableVariableContext ctx);
  void exitDescribeImmutableVariable(DE6Parser.DescribeImmutableVariableContext ctx);
  void enterExport(DE6Parser.ExportContext ctx);
  void exitExport(DE6Parser.ExportContext ctx);
  void enterRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx);
  void exitRemoveAllPrivateTags(DE6Parser.RemoveAllPrivateTagsContext ctx);
  void enterVersion(DE6Parser.VersionContext ctx);
  void exitVersion(DE6Parser.VersionContext ctx);
  void enterTag(DE6Parser.TagContext ctx);
  void exitTag(DE6Parser.TagContext ctx);
  void enterElement(DE6Parser.ElementContext ctx);
  void exitElement(DE6Parser.ElementContext ctx);
  void enterSeq_element(DE6Parser.Seq_elementContext ctx);
  void exitSeq_element(DE6Parser.Seq_elementContext ctx);
  void enterTagpath(DE6Parser.TagpathContext ctx);
  void exitTagpath(DE6Parser.TagpathContext ctx);
  void enterItemnumber(DE6Parser.ItemnumberContext ctx);
  void exitItemnumber(DE6Parser.ItemnumberContext ctx);
  void enterSeq_wildcard(DE6Parser.Seq_wildcardContext ctx);
  void exitSeq_wildcard(DE6Parser.Seq_wildcardContext ctx);
  void enterPublic_tag(DE6Parser.Public_tagContext ctx);
  void exitPublic_tag(DE6Parser.Public_tagContext ctx);
  /**
   * Pvt_tag and Public_tag are separate kinds, so code that acts on every tag must handle both
   * pairs.
   */
  void enterPvt_tag(DE6Parser.Pvt_tagContext ctx);
  void exitPvt_tag(DE6Parser.Pvt_tagContext ctx);
}
