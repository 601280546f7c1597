# main's screen: name type parent left top width height [text]; LS_1 places most views.
paneli Panel - 0 0 95 115
lblid Label paneli 0 0 59 45 ID
lbllogtime Label paneli 61 0 34 45 00:00
label2 Label paneli 0 48 59 37 ZONE
lblzonep Label paneli 61 48 13 37 P
lblzone Label paneli 76 48 19 37 -
lblzoned Label paneli 0 90 95 25 -
panelrt Panel - 97 0 223 42
buttonclaim Button panelrt 5 3 35 35 buttonclaim
lbltime Label panelrt 47 3 60 35 00:00
btnrttype Button panelrt 111 0 42 42 btnrttype
lbldist Label panelrt 111 3 50 35 0 km
btnimmed Button panelrt 161 2 30 40 btnimmed
button7 Button panelrt 193 2 30 40 button7
button6 Button panelrt 181 0 42 42 button6
panelr com.vf.rmmobi.customrouteview - 97 44 223 251
panellsti Panel - 0 117 95 312
panelmsg Panel - 97 295 223 132
panelclaim Panel - 97 295 223 132
button8 Button panelclaim 0 0 51 99 button8
button9 Button panelclaim 58 0 51 99 button9
button11 Button panelclaim 116 0 51 99 button11
button10 Button panelclaim 174 0 51 99 button10
button1 Button - 0 431 62 49 button1
button2 Button - 64 431 62 49 button2
button3 Button - 128 431 62 49 button3
button4 Button - 192 431 45 49 button4
button4a Button - 237 431 19 49 button4a
button5 Button - 258 431 62 49 button5
