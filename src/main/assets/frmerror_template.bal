# mymsgbox's message panel: name type parent left top width height [text]
pnlover_error Panel - 40 60 240 360 #000D4E
imageview1 ImageView pnlover_error 8 8 48 48 warning.png
lbltitle Label pnlover_error 64 10 168 40 TITLE
label1 Label pnlover_error 8 60 224 30
lblcomment EditText pnlover_error 8 96 224 198
btnclose Button pnlover_error 0 304 240 56 CLOSE
