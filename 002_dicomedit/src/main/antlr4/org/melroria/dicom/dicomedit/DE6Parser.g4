parser grammar DE6Parser;

options { tokenVocab = DE6Lexer; }

script : separator* ( statement ( separator+ statement )* )? separator* EOF ;

separator : NEWLINE | SEMI ;

statement
    : version
    | initialization
    | describe
    | export
    | conditional_statement
    | action
    ;

action
    : assignment
    | assign_if_exists
    | deletion
    | echo
    | removeAllPrivateTags
    | method
    ;

assign_if_exists : tagpathLvalue ASSIGN_IF_EXISTS value ;

assignment : tagpathLvalue ASSIGN value ;

tagpathLvalue : tagpath ;

value : term ;

term
    : ( intvalue | floatvalue )  # NumberTerm
    | STRING                     # StringTerm
    | tagpath                    # TagPathTerm
    | function                   # FunctionTerm
    | ID                         # IdTerm
    ;

variable : ID ;

intvalue : INT ;

floatvalue : FLOAT ;

termlist : term ( COMMA term )* ;

// a function called for its effect alone
method : function ;

function : ID LBRACKET termlist? RBRACKET ;

deletion : MINUS tagpath ;

echo : ECHO value? ;

conditional_statement : condition QUESTION action ( COLON action )? ;

condition : value conditionOperator value ;

conditionOperator : EQUALS | NOT_EQUALS | MATCHES ;

initialization : variable ASSIGN value ;

describe
    : DESCRIBE variable STRING     # DescribeNamedVariable
    | DESCRIBE variable HIDDEN_KW  # DescribeHiddenVariable
    | DESCRIBE variable CONSTANT   # DescribeConstantVariable
    | DESCRIBE variable IMMUTABLE  # DescribeImmutableVariable
    ;

export : EXPORT variable STRING ;

removeAllPrivateTags : REMOVE_ALL_PRIVATE_TAGS ;

version : VERSION STRING ;

tag : public_tag | pvt_tag ;

element : tag ;

// an item of a sequence: (gggg,eeee)[n] or (gggg,eeee)[*] for every item
seq_element : tag LBRACKET ( itemnumber | seq_wildcard ) RBRACKET ;

tagpath : ( seq_element SLASH )* element ;

itemnumber : INT ;

seq_wildcard : STAR ;

public_tag : PUBLIC_TAG ;

pvt_tag : PRIVATE_TAG ;
