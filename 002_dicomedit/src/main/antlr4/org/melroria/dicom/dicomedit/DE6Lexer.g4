lexer grammar DE6Lexer;

VERSION : 'version' ;
ECHO : 'echo' ;
DESCRIBE : 'describe' ;
HIDDEN_KW : 'hidden' ;
CONSTANT : 'constant' ;
IMMUTABLE : 'immutable' ;
EXPORT : 'export' ;
REMOVE_ALL_PRIVATE_TAGS : 'removeAllPrivateTags' ;

ASSIGN : ':=' ;
ASSIGN_IF_EXISTS : '?=' ;
EQUALS : '=' ;
NOT_EQUALS : '!=' ;
MATCHES : '~' ;
QUESTION : '?' ;
COLON : ':' ;
MINUS : '-' ;
COMMA : ',' ;
SLASH : '/' ;
STAR : '*' ;
LBRACKET : '[' ;
RBRACKET : ']' ;
SEMI : ';' ;

// (gggg,eeee) and (gggg,{private creator}ee)
PUBLIC_TAG : '(' HEX4 ',' HEX4 ')' ;
PRIVATE_TAG : '(' HEX4 ',' '{' ~[}\r\n]* '}' HEX HEX ')' ;

FLOAT : [0-9]+ '.' [0-9]* ;
INT : [0-9]+ ;
STRING : '"' ( '\\' . | ~["\\\r\n] )* '"' ;
ID : [a-zA-Z_] [a-zA-Z0-9_]* ;

NEWLINE : '\r'? '\n' ;
COMMENT : '//' ~[\r\n]* -> skip ;
WS : [ \t]+ -> skip ;

fragment HEX4 : HEX HEX HEX HEX ;
fragment HEX : [0-9a-fA-F] ;
